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
public class CharacterRunRange extends DocumentRange
{
    // sprmCCvUl: underline colour
    private static final short SPRM_CCV_UL = 0x6877;

    private final CharacterRun characterRun;

    private final CharacterProperties characterProperties;

    private final CHPX runChpx;

    public CharacterRunRange( CharacterRun run, DocumentRange parent, CHPX chpx )
    {
        super( run.getStartOffset(), run.getEndOffset(), parent );
        this.characterRun = run;
        this.runChpx = chpx;
        this.characterProperties = chpx.getCharacterProperties( _doc.getStyleSheet(), run.getStyleIndex() );
    }

    public CharacterRun getWrappedRun()
    {
        return characterRun;
    }

    public boolean isBold()
    {
        return characterRun.isBold();
    }

    public boolean isItalic()
    {
        return characterRun.isItalic();
    }

    /**
     * Font size in half points.
     */
    public int getFontSize()
    {
        return characterRun.getFontSize();
    }

    /**
     * Raise or lower, in half points.
     */
    public int getVerticalOffset()
    {
        return characterRun.getVerticalOffset();
    }

    public boolean isVanished()
    {
        return characterRun.isVanished();
    }

    public boolean isStrikeThrough()
    {
        return characterRun.isStrikeThrough();
    }

    public boolean isDoubleStrikeThrough()
    {
        return characterRun.isDoubleStrikeThrough();
    }

    /**
     * 0 normal, 1 superscript, 2 subscript.
     */
    public short getSubSuperScriptIndex()
    {
        return characterRun.getSubSuperScriptIndex();
    }

    public boolean isSmallCaps()
    {
        return characterRun.isSmallCaps();
    }

    public boolean isCapitalized()
    {
        return characterRun.isCapitalized();
    }

    public boolean isShadowed()
    {
        return characterRun.isShadowed();
    }

    public boolean isEmbossed()
    {
        return characterRun.isEmbossed();
    }

    public boolean isImprinted()
    {
        return characterRun.isImprinted();
    }

    public boolean isMarkedDeleted()
    {
        return characterRun.isMarkedDeleted();
    }

    public int getHighlightColor()
    {
        return characterRun.isHighlighted() ? characterRun.getHighlightedColor() : 0;
    }

    /**
     * Extra space between characters, in twips.
     */
    public int getCharacterSpacing()
    {
        return characterRun.getCharacterSpacing();
    }

    /**
     * Character width scale in percent.
     */
    public int getCharWidthScale()
    {
        return characterProperties.getWCharScale();
    }

    /**
     * Text colour as 0x00BBGGRR, or 0xFFFFFFFF for automatic.
     */
    public int getTextColor()
    {
        Colorref cv = characterProperties.getCv();
        if ( cv != null && !cv.isEmpty() )
            return cv.getValue();
        return characterRun.getIco24();
    }

    public int getUnderlineCode()
    {
        return characterRun.getUnderlineCode();
    }

    public Colorref getUnderlineColor()
    {
        SprmOperation sprm = runChpx.getSprmBuf().findSprm( SPRM_CCV_UL );
        return sprm == null ? null : new Colorref( sprm.getOperand() );
    }

    public boolean hasShading()
    {
        ShadingDescriptor shd = characterProperties.getShd();
        return shd != null && ( !shd.isEmpty() || !shd.getCvBack().isEmpty() );
    }

    public ShadingInfo getShading()
    {
        return characterProperties.getShd() == null ? null : new ShadingInfo( characterProperties.getShd() );
    }

    public String getAsciiFontName()
    {
        return getFontName( characterProperties.getFtcAscii() );
    }

    /**
     * High ANSI font name.
     */
    public String getHighAnsiFontName()
    {
        return getFontName( characterProperties.getFtcOther() );
    }

    /**
     * Complex script font name.
     */
    public String getComplexScriptFontName()
    {
        return getFontName( characterProperties.getFtcBi() );
    }

    public String getSymbolFontName()
    {
        return characterRun.isSymbol() ? getFontName( characterProperties.getFtcSym() ) : null;
    }

    private String getFontName( int ftc )
    {
        FontTable fonts = _doc.getFontTable();
        return fonts == null ? null : fonts.getMainFont( ftc );
    }

    public String text()
    {
        return characterRun.text();
    }

    public boolean isSpecialCharacter()
    {
        return characterRun.isSpecialCharacter();
    }

    public boolean isObj()
    {
        return characterRun.isObj();
    }

    public int getPicOffset()
    {
        return characterRun.getPicOffset();
    }
}
