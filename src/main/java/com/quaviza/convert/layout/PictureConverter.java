package com.quaviza.convert.layout;

import com.quaviza.render.shape.ScaledPicture;
import com.quaviza.run.TextRun;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.drawing3.ImageBox;

// 转换器 - 转换行内图片
public class PictureConverter {

    /**
     * Adds an inline picture to the paragraph as a run holding an image box of the picture's
     * size, scaled by its per-mille factors. The picture's data is queued for decoding; the
     * position is stored as the box's flags. A hidden run is not added.
     */
    public static void addPicture(DocumentController controller, DocumentLoader loader, ParagraphNode paragraphNode, ScaledPicture picture, int position) {
        ParagraphLayout layout;
        if (paragraphNode.getContentInfo() != null) {
            layout = paragraphNode.getContentInfo();
        } else {
            layout = new ParagraphLayout(controller, paragraphNode.getStyleState());
            paragraphNode.setDelegate(layout);
        }
        float width = picture.width;
        float height = picture.height;
        if (picture.source != null) {
            // The goal size is before scaling; the scale is in per mille.
            if (picture.source.getHorizontalScalingFactor() > 0) {
                width = width * picture.source.getHorizontalScalingFactor() / 1000f;
            }
            if (picture.source.getVerticalScalingFactor() > 0) {
                height = height * picture.source.getVerticalScalingFactor() / 1000f;
            }
        }
        ImageBox imageBox = new ImageBox();
        imageBox.getBounds().width = width;
        imageBox.getBounds().height = height;
        PictureRenderer renderer = new PictureRenderer(controller);
        imageBox.content = renderer;
        imageBox.setFlags(position);
        if (picture.source != null) {
            renderer.sourceBytes = picture.source.getContent();
            renderer.pictureType = picture.source.getPicture().suggestPictureType();
            loader.getPages().queueImage(renderer, renderer.sourceBytes, renderer.pictureType,
                    picture.source.suggestFullFileName(), width, height);
        }
        TextRun run = new TextRun();
        run.applyStyle(paragraphNode.getStyleState().baseStyle);
        RelativeBounds.applyRunProperties(run.style, picture.hostShape, -1);
        run.setContainer(imageBox);
        if (!run.style.runProps.vanish) {
            layout.addRun(run);
        }
    }
}
