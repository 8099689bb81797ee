package com.quaviza.render2;

/**
 * 渲染记录的标记接口
 */
public interface RenderTag extends RenderMarker {

}
