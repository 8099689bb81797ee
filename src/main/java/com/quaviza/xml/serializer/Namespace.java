package com.quaviza.xml.serializer;

/**
 * One prefix-to-URI binding, kept as long as its serializer.
 */
final class Namespace {
    private XmlSerializer owner;
    String prefix;
    String uri;

    Namespace(final XmlSerializer owner) {
        this.owner = owner;
    }
}
