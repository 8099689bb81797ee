/*
 * Owns one instance of each parser state and installs them into an XmlParser as its character
 * handler. Each state is built once in the constructor and reused, and the states receive the
 * parser, whose getHandlers returns this switcher. Every use method goes through switchTo, which
 * records the handler being replaced, so restorePrevious can go back one step. Only one step of
 * history is kept: a later switch overwrites it.
 */
package com.quaviza.xml.parser;

import com.quaviza.parser.state.AttributeNameState;
import com.quaviza.parser.state.AttributeValueDoubleQuotedState;
import com.quaviza.parser.state.AttributeValueSingleQuotedState;
import com.quaviza.parser.state.AttributeValueUnquotedState;
import com.quaviza.parser.state.BeforeAttributeValueState;
import com.quaviza.parser.state.CdataEndSectionState;
import com.quaviza.parser.state.CharacterReferenceState;
import com.quaviza.parser.state.CommentEndDashState;
import com.quaviza.parser.state.CommentStartState;
import com.quaviza.parser.state.CssCommentEndState;
import com.quaviza.parser.state.CssCommentState;
import com.quaviza.parser.state.DataState;
import com.quaviza.parser.state.DoctypeEndState;
import com.quaviza.parser.state.ProcessingInstructionState;
import com.quaviza.parser.state.RcdataState;
import com.quaviza.parser.state.SelfClosingStartTagState;
import com.quaviza.parser.state.TagAttributeState;
import com.quaviza.parser.state.TagEndState;
import com.quaviza.parser.state.TagOpenState;
import com.quaviza.parser.state.TextState;

public final class HandlerSwitcher {
    private final CharConsumer attributeHandler;
    private final CharConsumer attributesHandler;
    private final CharConsumer cdataHandler;
    /**
     * Handler last installed through this switcher; null until the first switch.
     */
    private CharConsumer currentHandler;
    private final CharConsumer closeHandler;
    private final CharConsumer commentHandler;
    private final XmlParser parser;
    private final CharConsumer declarationHandler;
    private final CharConsumer elementHandler;
    private final CharConsumer endHandler;
    private final CharConsumer entityHandler;
    private final CharConsumer startHandler;
    private CharConsumer idHandler;
    private final CharConsumer skipHandler;
    private final CharConsumer textHandler;
    /**
     * Handler active before the last switch; restorePrevious swaps it with currentHandler.
     */
    private CharConsumer previousHandler;
    private final CharConsumer valueHandler;
    private CharConsumer resetHandler;
    private final CharConsumer rootHandler;
    private final CharConsumer piHandler;
    private final CharConsumer nameHandler;
    private final CharConsumer whitespaceHandler;

    /**
     * Called from XmlParser's constructor before that parser creates its ElementBuffer, so
     * parser.getBuffer() still returns null while these states are constructed. The flag only
     * chooses TextState or DataState for skipHandler.
     */
    public HandlerSwitcher(XmlParser xmlParser, boolean z) {
        this.parser = xmlParser;
        this.attributesHandler = new RcdataState(xmlParser);
        this.textHandler = new TagOpenState(xmlParser);
        this.elementHandler = new TagAttributeState(xmlParser);
        this.skipHandler = z ? new TextState(xmlParser) : new DataState(xmlParser);
        this.attributeHandler = new BeforeAttributeValueState(xmlParser);
        this.nameHandler = new AttributeValueSingleQuotedState(xmlParser);
        this.valueHandler = new AttributeValueDoubleQuotedState(xmlParser);
        this.cdataHandler = new SelfClosingStartTagState(xmlParser);
        this.commentHandler = new CharacterReferenceState(xmlParser);
        this.declarationHandler = new AttributeNameState(xmlParser);
        this.piHandler = new CommentEndDashState(xmlParser);
        this.entityHandler = new CommentStartState(xmlParser);
        this.whitespaceHandler = new CdataEndSectionState(xmlParser);
        this.endHandler = new TagEndState(xmlParser);
        this.startHandler = new DoctypeEndState(xmlParser);
        this.closeHandler = new AttributeValueUnquotedState(xmlParser);
        this.rootHandler = new ProcessingInstructionState(xmlParser);
        this.previousHandler = null;
        this.currentHandler = null;
        this.idHandler = new CssCommentEndState(xmlParser);
        this.resetHandler = new CssCommentState(xmlParser);
    }

    /**
     * Shifts the current handler into previousHandler before installing the new one on the parser;
     * returns the parser for chaining.
     */
    private XmlParser switchTo(CharConsumer handler) {
        this.previousHandler = this.currentHandler;
        this.currentHandler = handler;
        this.parser.setHandler(handler);
        return this.parser;
    }

    /**
     * Installs the previous handler and swaps the two fields, so two calls in a row end where they
     * started: after switching to A then B, one call gives A and a second gives B again. Until a
     * second switch has happened previousHandler is null, and null is what gets passed to
     * setHandler.
     */
    public final XmlParser restorePrevious() {
        this.parser.setHandler(previousHandler);
        CharConsumer charConsumer = this.currentHandler;
        this.currentHandler = this.previousHandler;
        this.previousHandler = charConsumer;
        return this.parser;
    }

    /**
     * Method names follow the field names, not the state classes: useAttributesHandler installs
     * RcdataState, the starting state that XmlParser.reset reinstalls, and useTextHandler installs
     * TagOpenState.
     */
    public final XmlParser useAttributesHandler() { return switchTo(attributesHandler); }
    public final XmlParser useTextHandler() { return switchTo(textHandler); }
    public final XmlParser useElementHandler() { return switchTo(elementHandler); }
    public final XmlParser useSkipHandler() { return switchTo(skipHandler); }
    public final XmlParser useAttributeHandler() { return switchTo(attributeHandler); }
    public final XmlParser useNameHandler() { return switchTo(nameHandler); }
    public final XmlParser useValueHandler() { return switchTo(valueHandler); }
    public final XmlParser useRootHandler() { return switchTo(rootHandler); }
    public final XmlParser useCdataHandler() { return switchTo(cdataHandler); }
    public final XmlParser useCommentHandler() { return switchTo(commentHandler); }
    public final XmlParser useDeclarationHandler() { return switchTo(declarationHandler); }
    public final XmlParser usePiHandler() { return switchTo(piHandler); }
    public final XmlParser useEntityHandler() { return switchTo(entityHandler); }
    public final XmlParser useWhitespaceHandler() { return switchTo(whitespaceHandler); }
    public final XmlParser useStartHandler() { return switchTo(startHandler); }
    public final XmlParser useCloseHandler() { return switchTo(closeHandler); }
    public final XmlParser useIdHandler() { return switchTo(idHandler); }
    public final XmlParser useResetHandler() { return switchTo(resetHandler); }

    /**
     * Exposes the handler restorePrevious would reinstall.
     */
    public final CharConsumer getPreviousHandler() {
        return this.previousHandler;
    }
}
