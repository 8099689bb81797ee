/*
 * Mutable holder of page and section settings whose public fields are read and written directly;
 * defaults are set at construction, with the page size and margins computed by passing fixed
 * numbers through DocxStyleUtils.emuToTwips.
 */
package com.quaviza.model;

import com.quaviza.synedor.DocxStyleUtils;

import org.apache.poi.hwpf.usermodel.HeaderStories;

/**
 * 页面属性 （主要保存sed节属性）
 */
final public class PageSetup
{
    public short[] codeTableA;
    public short[] codeTableB;

    /** 当前文字缩放因子 */
    private float scaleFactor          = 1;
    /** 页面宽度 */
    public float  pageWidth            = DocxStyleUtils.emuToTwips(11906L);
    /** 页面高度 */
    public float  pageHeight           = DocxStyleUtils.emuToTwips(16838L);
    /** 左边界 */
    public float  marginLeft           = DocxStyleUtils.emuToTwips(992L);
    /** 右边界 */
    public float  marginRight          = DocxStyleUtils.emuToTwips(851L);
    /** 顶边界 */
    public float  marginTop            = DocxStyleUtils.emuToTwips(1800L);
    /** 底边界 */
    public float  marginBottom         = DocxStyleUtils.emuToTwips(1440L);
    /** 最小页面宽度 */
    public float  minPageWidth         = DocxStyleUtils.emuToTwips(1800L);
    /** 最小页面高度 */
    public float  minPageHeight        = DocxStyleUtils.emuToTwips(1440L);



    /** 指定制表位停靠位之间的默认（等距）距离 */
    public int defaultTabStop        = 425;
    /** 分栏数   */
    public int columnCount           = 0;

    /** 默认字体大小 */
    public float defaultFontSize = 20.8f;
    /** sed节索引号 从0开始*/
    public int sectionIndex = 0;
    /** 横向*/
    public boolean landscape = false;
    /** 页码总数*/
    public int maxPageCount = Integer.MAX_VALUE;
    /**
     * Defaults to 0; with maxPageCount's default of Integer.MAX_VALUE, the pair spans every
     * non-negative int.
     */
    public int minPageCount = 0;

    public String title = null;
    public int copies = 1;
    public boolean hasHeader = false;
    /**
     * POI HeaderStories for a binary Word document; null until assigned, and hasHeader above is a
     * separate flag not derived from it.
     */
    public HeaderStories fileTable;
}
