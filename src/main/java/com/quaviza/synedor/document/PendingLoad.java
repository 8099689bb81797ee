/*
 * Polls the owning DocumentView until its document reports dirty, then exports with the stored
 * name, key and scroll flag. Until then it reposts itself on the view's context, and once night
 * mode is on it stops without exporting.
 */
package com.quaviza.synedor.document;

final class PendingLoad implements Runnable {

    private DocumentView owner;
    private String docName;
    private String docKey;
    private boolean keepScroll;

    PendingLoad(DocumentView owner, String docName, String docKey, boolean keepScroll) {
        this.owner = owner;
        this.docName = docName;
        this.docKey = docKey;
        this.keepScroll = keepScroll;
    }

    @Override
    public final void run() {
        if (!this.owner.context.isNightMode()) {
            if (this.owner.document.isDirty()) {
                this.owner.exportDocument(this.docName, this.docKey, this.keepScroll);
            } else {
                // Not ready yet: check again after 100 ms.
                this.owner.context.postDelayed(this, 100);
            }
        }

    }
}
