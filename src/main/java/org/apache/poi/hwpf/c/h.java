package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.model.CHPX;
import org.apache.poi.hwpf.model.Colorref;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.sprm.SprmOperation;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.ShadingDescriptor;

/**
 * A run of characters with the same formatting, on POI's CharacterRun, with the formatting values
 * POI keeps only in its character properties (fonts by script, shading, scale, underline colour).
 */
public class h extends DocumentRange
{
    // sprmCCvUl: underline colour
    private static final short ug = 0x6877;

    private final CharacterRun uh;

    private final CharacterProperties ui;

    private final CHPX uj;

    public h( CharacterRun run, DocumentRange parent, CHPX chpx )
    {
        super( run.getStartOffset(), run.getEndOffset(), parent );
        this.uh = run;
        this.uj = chpx;
        this.ui = chpx.getCharacterProperties( _doc.getStyleSheet(), run.getStyleIndex() );
    }

    public CharacterRun a_8()
    {
        return uh;
    }

    public boolean isBold()
    {
        return uh.isBold();
    }

    public boolean isItalic()
    {
        return uh.isItalic();
    }

    /**
     * Font size in half points.
     */
    public int O()
    {
        return uh.getFontSize();
    }

    /**
     * Raise or lower, in half points.
     */
    public int getVerticalOffset()
    {
        return uh.getVerticalOffset();
    }

    public boolean gR()
    {
        return uh.isVanished();
    }

    public boolean gS()
    {
        return uh.isStrikeThrough();
    }

    public boolean gV()
    {
        return uh.isDoubleStrikeThrough();
    }

    /**
     * 0 normal, 1 superscript, 2 subscript.
     */
    public short ak()
    {
        return uh.getSubSuperScriptIndex();
    }

    public boolean gP()
    {
        return uh.isSmallCaps();
    }

    public boolean gQ()
    {
        return uh.isCapitalized();
    }

    public boolean gU()
    {
        return uh.isShadowed();
    }

    public boolean gT()
    {
        return uh.isEmbossed();
    }

    public boolean gN()
    {
        return uh.isImprinted();
    }

    public boolean gM()
    {
        return uh.isMarkedDeleted();
    }

    public int W()
    {
        return uh.isHighlighted() ? uh.getHighlightedColor() : 0;
    }

    /**
     * Extra space between characters, in twips.
     */
    public int gQ_2()
    {
        return uh.getCharacterSpacing();
    }

    /**
     * Character width scale in percent.
     */
    public int fy()
    {
        return ui.getWCharScale();
    }

    /**
     * Text colour as 0x00BBGGRR, or 0xFFFFFFFF for automatic.
     */
    public int gP_2()
    {
        Colorref cv = ui.getCv();
        if ( cv != null && !cv.isEmpty() )
            return cv.getValue();
        return uh.getIco24();
    }

    public int gR_2()
    {
        return uh.getUnderlineCode();
    }

    public Colorref e()
    {
        SprmOperation sprm = uj.getSprmBuf().findSprm( ug );
        return sprm == null ? null : new Colorref( sprm.getOperand() );
    }

    public boolean gK()
    {
        ShadingDescriptor shd = ui.getShd();
        return shd != null && ( !shd.isEmpty() || !shd.getCvBack().isEmpty() );
    }

    public ShadingInfo a_5()
    {
        return ui.getShd() == null ? null : new ShadingInfo( ui.getShd() );
    }

    public String bY()
    {
        return b( ui.getFtcAscii() );
    }

    /**
     * High ANSI font name.
     */
    public String bZ()
    {
        return b( ui.getFtcOther() );
    }

    /**
     * Complex script font name.
     */
    public String ca()
    {
        return b( ui.getFtcBi() );
    }

    public String bC()
    {
        return uh.isSymbol() ? b( ui.getFtcSym() ) : null;
    }

    private String b( int ftc )
    {
        FontTable fonts = _doc.getFontTable();
        return fonts == null ? null : fonts.getMainFont( ftc );
    }

    public String text()
    {
        return uh.text();
    }

    public boolean isSpecialCharacter()
    {
        return uh.isSpecialCharacter();
    }

    public boolean isObj()
    {
        return uh.isObj();
    }

    public int getPicOffset()
    {
        return uh.getPicOffset();
    }
}
