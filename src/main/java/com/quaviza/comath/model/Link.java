package com.quaviza.comath.model;

/**
 * A link object with a text and a url.
 */
public final class Link extends Element2 {
    public Line content;
    /**
     * Both start null. setUrl and setText are their only writers.
     */
    private String url, text;

    public Link() {
        this.setType (10);
    }

    //Accessor methods:
    public final String getText() {
        return this.text;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl (final String url) {
        this.url = url;
    }

    //Mutator method:
    public final void setText (final String text) {
        this.text = text;
    }
}
