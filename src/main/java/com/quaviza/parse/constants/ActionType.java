package com.quaviza.parse.constants;

import com.rtfparserkit.rtf.Command;

import java.util.EnumSet;

/**
 * Sorts the RTF control words by what they set, so a content builder knows which part of
 * converter.FormatApplier, or which page setting, takes a command. A null command is in no group.
 */
public final class ActionType {
   private static final EnumSet<Command> PARAGRAPH = EnumSet.of(
      Command.pard, Command.par, Command.intbl, Command.spv, Command.hyphpar, Command.qc,
      Command.itap, Command.keep, Command.keepn, Command.level, Command.noline,
      Command.nowidctlpar, Command.widctlpar, Command.outlinelevelN, Command.pagebb, Command.sbys,
      Command.s, Command.yts, Command.tscfirstrow, Command.tscfirstcol, Command.tsclastrow,
      Command.tsclastcol, Command.tscbandhorzodd, Command.tscbandhorzeven, Command.tscbandvertodd,
      Command.tscbandverteven, Command.tscnwcell, Command.tscnecell, Command.tscswcell,
      Command.tscsecell, Command.qj, Command.ql, Command.qr, Command.qd, Command.li, Command.qk,
      Command.qt, Command.faauto, Command.fahang, Command.facenter, Command.faroman, Command.favar,
      Command.fafixed, Command.lin, Command.culi, Command.ri, Command.rin, Command.curi,
      Command.adjustright, Command.indmirror, Command.rtlpar, Command.sb, Command.sa,
      Command.sbauto, Command.saauto, Command.lisb, Command.lisa, Command.sl, Command.slmult,
      Command.nosnaplinegrid, Command.contextualspace, Command.subdocumentN, Command.prauth,
      Command.prdate, Command.ltrpar);

   private static final EnumSet<Command> RUN = EnumSet.of(
      Command.b, Command.caps, Command.cb, Command.cchsN, Command.cf, Command.charscalex,
      Command.cs, Command.cgrid, Command.fs, Command.g, Command.gcw, Command.gridtbl, Command.dn,
      Command.embo, Command.expnd, Command.expndtwN, Command.fittext, Command.f, Command.i,
      Command.ulc, Command.impr, Command.kerningN, Command.langfe, Command.langfenp, Command.lang,
      Command.langnp, Command.ltrch, Command.noproof, Command.nosupersub, Command.nosectexpand,
      Command.rtlch, Command.outl, Command.scaps, Command.shad, Command.strike, Command.striked,
      Command.sub, Command.supercmd, Command.ul, Command.uld, Command.uldash, Command.uldashd,
      Command.uldashdd, Command.uldb, Command.ulhwave, Command.ulldash, Command.ulnone,
      Command.ulth, Command.ulthd, Command.ulthdash, Command.ulthdashd, Command.ulthdashdd,
      Command.ulthldash, Command.ululdbwave, Command.ulw, Command.ulwave);

   private static final EnumSet<Command> SPECIAL_CHARACTER = EnumSet.of(
      Command.line, Command.page, Command.column, Command.tab);

   private static final EnumSet<Command> DOCUMENT = EnumSet.of(
      Command.deftab, Command.paperw, Command.paperh, Command.margl, Command.margr, Command.margt,
      Command.margb, Command.gutter);

   private static final EnumSet<Command> SECTION = EnumSet.of(
      Command.pgwsxn, Command.pghsxn);

   private static final EnumSet<Command> BORDER = EnumSet.of(
      Command.brdrs, Command.brdrth, Command.brdrsh, Command.brdremboss, Command.brdrengrave,
      Command.brdrdash, Command.brdrhair, Command.brdrdb, Command.brdrdashd, Command.brdrdashdd,
      Command.brdrdashdot, Command.brdrdashdotdot, Command.brdrinset, Command.brdroutset,
      Command.brdrtriple, Command.brdrtnthsg, Command.brdrthtnsg, Command.brdrtnthmg,
      Command.brdrthtnmg, Command.brdrtnthtnmg, Command.brdrtnthlg, Command.brdrthtnlg,
      Command.brdrtnthtnlg, Command.brdrwavy, Command.brdrwavydb, Command.brdrdashdotstr,
      Command.brdrdashsm, Command.brdrdot, Command.brdrframe, Command.brdrw, Command.brdrcf,
      Command.brdrnone, Command.clshdrawnil, Command.brdrnil, Command.brdrtbl);

   private ActionType() {
   }

   /**
    * @return true for the paragraph formatting commands, \par, \pard and \intbl included
    */
   public static boolean isParagraphProperty(Command command) {
      return PARAGRAPH.contains(command);
   }

   public static boolean isRunProperty(Command command) {
      return RUN.contains(command);
   }

   /**
    * @return true for the breaks and the tab, which become runs of their own
    */
   public static boolean isSpecialCharacter(Command command) {
      return SPECIAL_CHARACTER.contains(command);
   }

   public static boolean isDocumentProperty(Command command) {
      return DOCUMENT.contains(command);
   }

   public static boolean isSectionProperty(Command command) {
      return SECTION.contains(command);
   }

   public static boolean isBorderProperty(Command command) {
      return BORDER.contains(command);
   }
}
