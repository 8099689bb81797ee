/*
 * Inserts, resizes, moves, detaches and deletes image cursors in the laid-out document, recording
 * each step through the TaskQueue editor. A new image is decoded from a file, sized, and then
 * placed by a LayoutNavigator bound to the page layout that reports to the editor. Updates and
 * deletions instead change the style of the image's source run and re-record that run. The class
 * also acts as the images' element factory, building drawing markup for them.
 */
package com.quaviza.synedor.layout;

import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.layout.TextBlock2;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.Mode;
import com.quaviza.model.Element;
import com.quaviza.xml.drawing.Drawing;
import com.quaviza.xml.drawing.ImageDataElement;

public final class ImageInsertHelper implements com.quaviza.drawing3.ElementFactory {
	private TaskQueue editor;

	private DocumentController controller;
	private DocumentView documentHelper;

	public ImageInsertHelper(
			DocumentController controller,
			DocumentView documentHelper,
			TaskQueue editor
	) {
		this.controller = controller;
		this.documentHelper = documentHelper;

		this.editor = editor;
	}

	/**
	 * Returns the decoded image even when attachImage finds no page layout and places nothing;
	 * returns null when the file's bounds could not be read.
	 */
	public final Cursor insertImage(LayoutPosition cur, String path) {
		editor.advanceSequence();

		ImageBox ph = decodeImage(path);

		if (ph != null) {
			this.attachImage(cur, ph);
		}

		return ph;
	}

	public final void updateImage(
			LayoutPosition cp,
			Cursor ph, RectF target
	) {

		ph.applyRect(target);
		TextBlock2 ti = ph.getSource();

		if (ti instanceof com.quaviza.run.TextRun) {
			com.quaviza.run.TextRun block = (com.quaviza.run.TextRun) ti;

			block.getRunStyle().attachCursor(ph);

			editor.advanceSequence();

			editor.addTextRun(cp, block, null);
		}
	}

	private ImageBox decodeImage(String fileName) {
		ImageBox photo = new ImageBox();
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// Reads only the image header for its dimensions, so no bitmap is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed decode leaves the dimensions at 0, and this check also keeps the division below
		// from dividing by zero.
		if ((options.outHeight == 0) || (options.outWidth == 0)) {
			return null;
		}

		// Width is fixed at 276 and height keeps the aspect ratio, so a 1000 by 500 image becomes
		// 276 by 138.
		photo.getBounds().width = 276;
		photo.getBounds().height = (options.outHeight * 276.0F) / options.outWidth;

		photo.setFactory(this);

		photo.content = new PictureRenderer(
			controller);
		photo.content.sourcePath = fileName;

		return photo;
	}

	/**
	 * Does nothing when lp.pageIndex has no page layout.
	 */
	private void attachImage(LayoutPosition lp, Cursor ph) {
		PageLayout2 layout = documentHelper.getPageLayout(lp.pageIndex);

		if (layout == null) {
			return;
		}

		ph.setPageId(layout.getPageIndex());

		LayoutNavigator lm = new LayoutNavigator(documentHelper.getDocument());
		lm.setListener(editor);

		lm.setCurrentSelection(layout);

		// Insert the new image
		lm.attachAt(lp, ph);
	}

	public final void deleteImage(LayoutPosition cur, Cursor ph) {

		TextBlock2 ti = ph.getSource();

		ph.setFactory(this);
		if (ti instanceof com.quaviza.run.TextRun) {
			editor.advanceSequence();
			com.quaviza.run.TextRun block = (com.quaviza.run.TextRun) ti;

			block.getRunStyle().delete();
			editor.addTextRun(cur, block, null);
		}
	}

	/**
	 * True only when the source differs from both the head and tail content of lp, is non-null,
	 * and the page has a layout. A source-less image is attached at lp as a side effect and still
	 * yields false.
	 */
	public final boolean canAttach(
			Cursor tail,
			LayoutPosition lp
	) {

		if ((tail.getSource() != lp.getHeadContent()) &&
				(tail.getSource() != lp.getTailContent())) {
			if (tail.getSource() == null) {
				this.attachImage(lp, tail);

				return false;
			}

			PageLayout2 layout =
					documentHelper.getPageLayout(lp.pageIndex);

			if (layout == null) {
				return false;
			}

			return true;
		}

		return false;
	}

	public final void moveImage(
			Cursor tail,
			LayoutPosition lp
	) {

		// Same checks as canAttach; a source-less image is attached fresh instead of being bound.
		if ((tail.getSource() != lp.getHeadContent()) &&
				(tail.getSource() != lp.getTailContent())) {

			if (tail.getSource() == null) {
				this.attachImage(lp, tail);

				return;
			}

			PageLayout2 layout =
					documentHelper.getPageLayout(lp.pageIndex);

			if (layout == null) {
				return;
			}

			LayoutNavigator lm = new LayoutNavigator(documentHelper.getDocument());
			lm.setListener(editor);

			lm.setCurrentSelection(layout);
			editor.advanceSequence();

			lm.bindAt(tail, lp);
		}
	}

	public final void detachImage(
			Cursor tail,
			LayoutPosition lp
	) {

		// Unlike moveImage, there is no null-source branch here.
		if ((tail.getSource() != lp.getHeadContent()) &&
				(tail.getSource() != lp.getTailContent())) {

			PageLayout2 layout =
					documentHelper.getPageLayout(lp.pageIndex);

			if (layout == null) {
				return;
			}

			LayoutNavigator lm = new LayoutNavigator(documentHelper.getDocument());
			lm.setListener(editor);

			lm.setCurrentSelection(layout);

			lm.detachAt(tail, lp);
		}
	}

	@Override
	public final Element create(TextBlock2 parent, String srcRef, int type) {

		if (parent != null) {
			String relId = documentHelper.getBookmarkTarget(srcRef);

			if (type == Mode.FIRST) {

				Drawing imageRef = (Drawing) Element.create(parent, "drawing", "w");

				Element anchor = Element.create(imageRef, "inline", "wp");
				imageRef.setPlacement(anchor);

				ImageDataElement gd = imageRef.getImageData();

				if (gd != null) {
					gd.setRelationId(relId);
				}

				return imageRef;
			}

			if (type == Mode.SECOND) {

				Drawing imageRef = (Drawing) Element.create(parent, "drawing", "w");

				Element anchor = Element.create(imageRef, "anchor", "wp");
				imageRef.setPlacement(anchor);

				ImageDataElement gd = imageRef.getImageData();

				if (gd != null) {
					gd.setRelationId(relId);
				}

				return imageRef;
			}
		}

		return null;
	}
}
