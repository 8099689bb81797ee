/*
 * Collects the math objects inside one container element into a SuperscriptChildren node. onStart
 * creates the node, and onChildStart maps each of twenty recognised tag names, from acc to r, to
 * its own handler, keeps it in child and begins it. onChildEnd takes the node that handler built,
 * stamps it with a type number from 2 to 21 chosen by its name, and passes it to addChild. Unlike
 * the property handlers, which store children under fixed keys, this one calls addChild for every
 * recognised child, so repeated objects such as two runs are each passed on. MathElementHandler2
 * uses the identical table but builds a SubscriptChildren node.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.SuperscriptChildren;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * 元素的分发处理器
 */
public final class ElementDispatchHandler extends ElementHandler {
    @Override
    public final void onStart(String namespaceURI,
                              Attributes attributes) {
        // Created at each start tag; every recognised child is later passed into it through
        // addChild.
        node = new SuperscriptChildren();
    }

    @Override
    public final void onChildStart(String namespaceURI,
                                   String localName,
                                   String qName,
                                   Attributes attributes) {
        // Names are compared whole and ignoring case, so the order of the branches does not
        // matter: f does not match func, and sSub does not match sSubSup.
        if (localName.equalsIgnoreCase("acc")) {// 重音符
            child = new AccentParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("bar")) {// 上划线和下划线
            // bar goes to BarHandler, and the node it returns is typed 3 in onChildEnd if that
            // node is named bar.
            child = new BarHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("box")) {// 方框
            child = new BoxHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("borderBox")) {// 公式边框
            // borderBox is matched as a whole word, separate from box above, and is begun with
            // BorderBoxHandler.
            child = new BorderBoxHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("d")) {// 定界符
            child = new DelimiterHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("eqArr")) {// 公式数组
            // eqArr is begun with EquationArrayHandler, and its node is typed 7 on the way back.
            child = new EquationArrayHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("f")) {// 分式
            // Fraction f and function func reach different handlers, FractionParser and
            // FunctionParser, because equalsIgnoreCase needs strings of equal length.
            child = new FractionParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("func")) {// 函数
            child = new FunctionParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("groupChr")) {// 分组字符
            child = new GroupCharParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("limLow")) {// 下限
            child = new LimLowParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("limUpp")) {// 上限
            child = new LimUppParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("m")) {// 矩阵
            // The one-letter tag m starts a MatrixParser, and its node is later typed 13.
            child = new MatrixParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("nary")) {// N元运算符
            child = new NaryParser(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("phant")) {// 占位符
            // phant goes to PhantomHandler and rad to RadicalHandler; both are created with the
            // same nodeFactory as every other child handler.
            child = new PhantomHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("rad")) {// 根式对象
            child = new RadicalHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        } else if (localName.equalsIgnoreCase("sPre")) {// 左上下标
            // sPre, sSub, sSubSup and sSup each have a separate handler, so an sPre object never
            // passes through SubscriptHandler.
            child = new PreSubSupHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }else if (localName.equalsIgnoreCase("sSub")) {// 下标
            child = new SubscriptHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }else if (localName.equalsIgnoreCase("sSubSup")) {// 上下标
            child = new SubSupHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }else if (localName.equalsIgnoreCase("sSup")) {// 上标
            child = new SuperscriptHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }else if (localName.equalsIgnoreCase("r")) {// 文本内容片段
            // r is the last branch; any name not among the twenty starts no handler and leaves
            // child holding the previous one.
            child = new RunHandler(nodeFactory);
            child.beginElement(namespaceURI,
                    localName,
                    qName,
                    attributes);
        }
    }

    @Override
    public final void onChildEnd(String namespaceURI,
                                 String localName,
                                 String qName) {
        // Relies on child holding the handler that onChildStart began for this element; a null
        // node is not added.
        StyleMap childItem = child.getNode();
        if (childItem != null) {
            // 按元素名设置子项的类型编号后加入
            if (childItem.name.equalsIgnoreCase("acc")) {
                // Type numbers follow the branch order of onChildStart and start at 2: acc gets 2,
                // bar 3, and so on.
                childItem.type = 2;
                // addChild receives the child after its type is set, so the node passed on already
                // carries the number.
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("bar")) {
                childItem.type = 3;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("box")) {
                childItem.type = 4;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("borderBox")) {
                childItem.type = 5;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("d")) {
                childItem.type = 6;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("eqArr")) {
                childItem.type = 7;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("f")) {
                // Worked example: an f child built by FractionParser reaches this branch by its
                // name and leaves with type 8 before being added.
                childItem.type = 8;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("func")) {
                childItem.type = 9;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("groupChr")) {
                childItem.type = 10;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("limLow")) {
                childItem.type = 11;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("limUpp")) {
                childItem.type = 12;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("m")) {
                childItem.type = 13;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("nary")) {
                childItem.type = 14;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("phant")) {
                childItem.type = 15;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("rad")) {
                childItem.type = 16;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("sPre")) {
                childItem.type = 17;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("sSub")) {
                // A child named sSub gets 18, while sSubSup, compared as a whole string, reaches
                // the next branch and gets 19.
                childItem.type = 18;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("sSubSup")) {
                childItem.type = 19;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("sSup")) {
                childItem.type = 20;
                node.addChild(childItem);
            } else if (childItem.name.equalsIgnoreCase("r")) {
                // r, the last recognised name, gets 21; a node with any other name gets no type
                // and is not added.
                childItem.type = 21;
                node.addChild(childItem);
            }
        }
    }

    /**
     * 构造器
     *
     * @param styleResolver 关联的样式解析器
     */
    public ElementDispatchHandler(StyleResolver styleResolver) {
        // The resolver passed in is handed only to the base class; child handlers are built with
        // the inherited nodeFactory instead.
        super(styleResolver);
    }
}
