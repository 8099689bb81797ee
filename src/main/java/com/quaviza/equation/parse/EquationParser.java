/*
 * Turns a code string that begins with eq into a tree of ControlNode objects and builds a MathBox
 * from its root. parse finds the first backslash, and parseCommand picks a node type from the
 * letter after it. parseBody then passes backslash switches to readToken and the first
 * parenthesised group to parseArguments, which recurses into parseCommand for nested commands. All
 * of these methods move one shared position cursor, so each one starts where the previous one
 * stopped. parse does not reset spaceCount and hasLeftGroup between calls.
 */
package com.quaviza.equation.parse;

import android.text.TextUtils;

import com.quaviza.comath.layout.atoms.MathBox;

import java.util.ArrayList;

public final class EquationParser {

	private int position = 0;
	private int spaceCount = 0;// 公式中\s\出现的次数

	private com.quaviza.comath.core.FormulaContext shape = null;
	private String equation = null;

	private boolean hasLeftGroup = false;
	private ControlNode root = null;

	/**
	 * 解析一段公式代码，并生成一个公式制造对象
	 * 
	 * @param shape
	 *            要制造公式的形状对象
	 * @param equation
	 *            公式代码
	 * @return 公式对象，代码为空或不以eq开头时返回null
	 */
	public MathBox parse(com.quaviza.comath.core.FormulaContext shape, String equation) {
		if (TextUtils.isEmpty(equation)) {
			return null;
		}
		this.equation = equation.trim();

		MathBox eqBuilder = null;
		if (this.equation.toLowerCase().startsWith("eq")) {
			this.shape = shape;
			this.root = new LimitNode(this.shape);

			this.position = 2;

			// Counts non-overlapping occurrences of \s\, which lets parseArguments read past
			// closing parentheses.
			int start = 0, end = 0;
			while (end != -1) {
				end = this.equation.indexOf("\\s\\", start);
				if (end != -1) {
					this.spaceCount++;
					start = end + 3;
				}
			}

			// Scanning starts one character past eq. Only the first command is parsed and built,
			// and a string with no later backslash returns null.
			this.position += 1;

			while (this.position < this.equation.length()) {
				char c = this.equation.charAt(this.position);
				if (c == '\\') {
					ControlNode rootMatrix = this.parseCommand();
					eqBuilder = rootMatrix != null ? rootMatrix.build() : null;
					break;
				} else {
					this.position++;
				}
			}
		}
		return eqBuilder;
	}

	/**
	 * 解析命令
	 * 
	 * @return 命令节点，无法识别的命令返回null
	 */
	private ControlNode parseCommand() {
		// An unknown letter returns null after the letter has been consumed, and its body is not
		// read. Letter s reuses the shared root node, and l also sets hasLeftGroup.
		this.position++;
		if (this.position >= this.equation.length()) {
			return null;
		}
		ControlNode commandNode = null;// 根据控制字符来创建命令节点
		char command = Character.toLowerCase(this.equation.charAt(this.position));
		switch (command) {
		case 'a':// Arrays EQ\A(…) 数组命令(matrix)
			commandNode = new MatrixNode(this.shape);
			break;
		case 'd':// Displacement EQ\D(…) 位移计算(empty)
			commandNode = new EmptyNode(this.shape);
			break;
		case 'o':// Overstrikes EQ\O(…) 叠字计算 (EqArray)
			commandNode = new EqArrayNode(this.shape);
			break;
		case 'f':// FractionCommand EQ\F(…) 分数计算(Fraction)
			commandNode = new FractionNode(this.shape);
			break;
		case 'b':// brace EQ\b(…) 放入花括号({})
			commandNode = new DelimiterNode(this.shape);
			break;
		case 'x':// box
			commandNode = new BorderNode(this.shape);
			break;
		case 'i':// Integral/Integration EQ\I(…,…,…,,) 积分计算(Nary)
			commandNode = new NaryNode(this.shape);
			break;
		case 'r':// Radical EQ\R(…) 根式计算Script{}
			commandNode = new ScriptNode(this.shape);
			break;
		case 's':
			commandNode = this.root;
			break;
		case 'l':
			commandNode = new CommaListNode(this.shape);
			this.hasLeftGroup = true;
			break;
		default:
			commandNode = null;
			break;
		}
		this.position++;

		if (commandNode != null) {
			parseBody(commandNode);
		}
		return commandNode;
	}

	/**
	 * 解析命令后面的开关和参数
	 */
	private void parseBody(ControlNode controlNode) {
		// Other characters are skipped. Switches are read until the first (, whose argument list
		// ends the body; if no ( follows, the loop runs to the end of the string.
		boolean isNextArgument = false;
		while (this.position < this.equation.length()) {
			switch (this.equation.charAt(this.position)) {
			case '(':
				isNextArgument = true;
				this.parseArguments(controlNode);
				break;
			case '\\':
				this.readToken(controlNode);
				break;
			default:
				this.position++;
				break;
			}
			if (isNextArgument) {// 参数解析完成退出
				break;
			}
		}
	}

	/**
	 * 读取命令开关，即\到未转义的(之间的字符
	 * 
	 * @param controlNode
	 *            接收该开关的命令
	 */
	private void readToken(ControlNode controlNode) {
		// Stops with position on the (, so parseBody sees it next and calls parseArguments; for
		// example, at \co2( the options passed on are co2, and a ( directly after a backslash does
		// not end the switch.
		this.position += 1;
		int index = this.position;
		int end = -1;
		while (this.position < this.equation.length()) {
			switch (this.equation.charAt(this.position)) {
			case '\\':
				this.position += 1;
				continue;
			case '(':
				if (this.equation.charAt(this.position - 1) == '\\') {
					this.position += 1;
					continue;
				} else {
					end = this.position;
				}
				break;
			case ' ':
				this.position += 1;
				continue;
			default:
				this.position += 1;
				continue;
			}
			break;
		}
		controlNode.parseOptions(this.equation.substring(index, end));
	}

	/**
	 * 读取并解析所有参数
	 * 
	 * @param controlNode
	 */
	private void parseArguments(ControlNode controlNode) {
		this.position += 1;
		ArrayList<ControlNode> children = new ArrayList<ControlNode>();
		int content_index = this.position;
		int brackets = 1;
		while (this.position < this.equation.length()) {
			char c = this.equation.charAt(this.position);

			if (c == '\\') {
				RowNode rowNode = null;
				// Text before a nested command shares one RowNode with that command, so a\f(1,2)
				// gives a single child holding the text a and the fraction.
				String str = this.equation.substring(content_index, this.position).trim();
				if (!TextUtils.isEmpty(str)) {
					TextNode textNode = new TextNode(this.shape);
					textNode.setValue(str);

					rowNode = new RowNode(this.shape);
					rowNode.addChild(textNode);
				}

				ControlNode matrix = this.parseCommand();
				if (rowNode != null) {
					rowNode.addChild(matrix);
					children.add(rowNode);
				} else {
					children.add(matrix);
				}

				// Until the first top-level comma sets flagged, each nested command raises the
				// fraction's numeratorCount. A command that ends the string does not count.
				if (this.position + 1 != this.equation.length() && controlNode instanceof FractionNode) {
					FractionNode fractionNode = (FractionNode) controlNode;
					if (fractionNode.flagged == false) {
						fractionNode.numeratorCount = fractionNode.numeratorCount + 1;
					}
				}

				content_index = this.position;
			} else if (c == ',' || c == ')') {
				// Commas and parentheses inside nested plain parentheses stay part of the text,
				// and ) only lowers the depth.
				if (brackets > 1) {
					if (c == ')') {
						brackets--;
					}
					this.position++;
					continue;
				}
				String str = this.equation.substring(content_index, this.position).trim();
				if (!TextUtils.isEmpty(str)) {
					TextNode childNode = new TextNode(this.shape);
					childNode.setValue(str);
					children.add(childNode);

					if (c == ',' && controlNode instanceof FractionNode) {// 处理\f( , )这样的特殊格式
						FractionNode fractionNode = (FractionNode) controlNode;
						fractionNode.numeratorCount = fractionNode.numeratorCount + 1;
					}
				}

				this.position++;

				// For example, eq \f(1,2) gives children 1 and 2 with numeratorCount 1 and flagged
				// set, and the method returns here when the string has at most one \s\. Each
				// further \s\ lets the loop go past one more ) and add later items to the same
				// children list.
				if (c != ',') {
					if (brackets != 0) {
						controlNode.setChildren(children);
						content_index = this.position;
					}

					if (this.spaceCount <= 1) {
						return;
					}
					this.spaceCount--;
				} else {
					content_index = this.position;
					// rowBounds records the child count at each top-level comma, which marks where
					// a matrix row ends.
					if (controlNode instanceof MatrixNode) {
						MatrixNode matrix = (MatrixNode) controlNode;
						matrix.rowCount = matrix.rowCount + 1;
						matrix.rowBounds.add(children.size());
					}
					if (controlNode instanceof FractionNode) {
						FractionNode fractionNode = (FractionNode) controlNode;
						fractionNode.flagged = true;
					}
				}
			} else {
				if (c == '(') {
					brackets++;
					if (controlNode instanceof LimitNode && brackets == 1) {
						content_index = this.position + 1;
					}
				}

				this.position++;
			}
		}

		// If the string ends before the closing parenthesis, children are attached only when an l
		// command has been seen.
		if (this.hasLeftGroup) {// 公式已结束而参数括号未闭合
			controlNode.setChildren(children);
		}
	}
}
