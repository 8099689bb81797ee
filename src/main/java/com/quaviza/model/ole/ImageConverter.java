/*
 * Writes embedded picture data into the controller's images directory, and collects named chart
 * series into groups that are then flattened into a list of render items. The two static save
 * methods build a file name from the picture type and refuse any path that resolves outside the
 * images directory. A file that already exists under that name is reused. On the instance side,
 * putEntry fills the groups, and prepare must run next to gather every group's cells into shapes,
 * load the category labels and lay out each group. buildRenderList and getFirstShapeName read that
 * prepared state, and the type of the last series added decides which of two list layouts is
 * built.
 */
package com.quaviza.model.ole;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.quaviza.chart.data.CategoryLabels;
import com.quaviza.chart.data.GridScale;
import com.quaviza.chart.data.Series;
import com.quaviza.chart.data.Series2;
import com.quaviza.chart.data.SeriesGroup;
import com.quaviza.synedor.DocumentController;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.ImageElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.convert.layout.ParagraphConverter;
import com.quaviza.convert.layout.TableConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.hwpf.usermodel.PictureType;

public class ImageConverter {
    /**
     * Distinct names in order of first insertion; getNameAt and getPageCount index this list,
     * while entriesByName, a TreeMap, iterates in name order.
     */
    private ArrayList<String> pageNames = new ArrayList();
    private Map<String, SeriesGroup> entriesByName = new TreeMap();
    /**
     * Filled only by prepare, with the cells of each group taken in the map's name order.
     */
    private ArrayList<Series2> shapes = new ArrayList();
    /**
     * Series from the most recent putEntry; its type picks the branch in buildRenderList and
     * getFirstShapeName, and it stays null until the first putEntry.
     */
    private Series currentSource;
    private CategoryLabels state = new CategoryLabels();
    public Renderer primaryView = null;
    public Renderer secondaryView = null;

    /**
     * Returns an absolute path or null. A file already present under the built name is returned
     * for any format. Otherwise only JPEG and TIFF data are written, and every other format yields
     * null.
     */
    public static String saveImage(DocumentController controller, byte[] data, PictureType format, String name, float targetWidth, float targetHeight) {
        String extension = format.getExtension();
        if (TextUtils.isEmpty(extension)) {
            extension = "png";
        }

        // name must contain a dot, or substring(0, -1) throws; everything from the last dot on is
        // replaced, so "pic.dat" with extension "jpg" becomes "pic.jpg".
        name = name.substring(0, name.lastIndexOf(".")) + "." + extension;
        String imagesDir = controller.getImagesDir();
        // Plain concatenation, so the file lands inside imagesDir only when imagesDir ends with a
        // separator; isInsideDir checks against the same rule.
        String path = imagesDir + name;
        File file = new File(path);
        if (!isInsideDir(imagesDir, file)) {
            return null;
        }
        // An existing file is returned without rewriting, so repeated calls with the same name
        // reuse the first result.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else if (format == PictureType.JPEG) {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the width and height into options and returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, (Rect)null, options);
            // 尺寸较小的图片不做转换
            if (options.outWidth >= 1600 || options.outHeight >= 1600) {
                // Reached when either side is at least 1600 px, e.g. 2000x900; a 1200x1200 JPEG
                // takes the else branch and returns null without writing anything.
                options.inJustDecodeBounds = false;
                if (targetWidth > 0.0F && targetHeight > 0.0F) {
                    // Sampling applies only when both targets are positive, and the floats are
                    // truncated to int; otherwise the picture is decoded at full size.
                    options.inSampleSize = ImageElement.calculateSampleSize(options, (int)targetWidth, (int)targetHeight);
                }
                try {
                    // No mark was set, so reset rewinds the byte stream to its start and the
                    // second decode reads the whole image again.
                    input.reset();
                    Bitmap bitmap = BitmapFactory.decodeStream(input, (Rect)null, options);
                    input.close();
                    // A failed decode returns before the output file is created, so nothing is
                    // left on disk.
                    if (bitmap == null) {
                        return null;
                    }
                    FileOutputStream output = new FileOutputStream(file);
                    // The bitmap is re-encoded as PNG; PNG is lossless, so the quality value has
                    // no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    // 捕获并打印任何其他异常
                    e.printStackTrace();
                    file.delete();
                    return null;
                }catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }
                // After a caught exception or OutOfMemoryError, any partial file is removed and
                // null is returned.
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else if (format == PictureType.TIFF) {
            try {
                // TIFF bytes are copied unchanged, without decoding; null or empty data leaves an
                // empty file behind.
                FileOutputStream output = new FileOutputStream(file);
                if (data != null && data.length > 0) {
                    output.write(data, 0, data.length);
                    output.flush();
                }

                output.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns "" rather than null on every failure path, and the absolute path on success.
     */
    public static String saveStream(DocumentController controller, InputStream input, PictureType format, String name) {
        if (input == null) {
            return "";
        } else {
            String extension = format.getExtension();
            if (TextUtils.isEmpty(extension)) {
                extension = "png";
            }

            name = name.substring(0, name.lastIndexOf(".")) + "." + extension;
            String imagesDir = controller.getImagesDir();
            String path = imagesDir + name;
            if (!isInsideDir(imagesDir, new File(path))) {
                return "";
            }
            // This stream type writes its own file, and its result is returned as is; input is not
            // closed on this branch.
            if (input instanceof org.apache.poi.e.c.PictureDataStream) {
                org.apache.poi.e.c.PictureDataStream source = (org.apache.poi.e.c.PictureDataStream)input;
                return source.writeToFile(path);
            } else {
                File file = new File(path);

                try {
                    // An existing file is reused; an exception from exists() is only printed, and
                    // the copy goes ahead.
                    if (file.exists()) {
                        return file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FileOutputStream output = null;
                String result = "";

                try {
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // reset needs a stream that supports it; if it throws, the error is printed
                    // and result stays "".
                    input.reset();

                    int read;
                    while ((read = input.read(buffer)) > 0) {
                        output.write(buffer, 0, read);
                    }

                    output.flush();
                    // result is set only after the whole copy and the flush have succeeded.
                    result = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The caller's stream is closed on this branch whether the copy succeeded
                        // or not.
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return result;
            }
        }
    }

    public CategoryLabels getShape() {
        return this.state;
    }

    /**
     * A repeated name appends the series to its existing group without listing the name again;
     * currentSource is updated on every call.
     */
    public void putEntry(String name, Series series) {
        SeriesGroup group = this.entriesByName.get(name);
        if (group == null) {
            group = new SeriesGroup();
        }

        group.addSeries(series);
        this.currentSource = series;
        // Putting the group again does nothing for an existing name and is required for a new one.
        this.entriesByName.put(name, group);
        if (!this.pageNames.contains(name)) {
            this.pageNames.add(name);
        }

    }

    public SeriesGroup getEntry(String name) {
        return this.entriesByName.get(name);
    }

    public int getPageCount() {
        return this.pageNames != null ? this.pageNames.size() : 0;
    }

    /**
     * Returns null when index is out of range.
     */
    public String getNameAt(int index) {
        try {
            return this.pageNames.get(index);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns -1 for an unknown name: getEntry gives null, and the resulting NullPointerException
     * is caught.
     */
    public int getEntryType(String name) {
        try {
            SeriesGroup group = this.getEntry(name);
            return group.getType();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return -1;
        }
    }

    public GridScale getItemAt(int index) {
        try {
            // An out-of-range index gives a null name; TreeMap.get(null) throws
            // NullPointerException under natural ordering, and that is caught, so null is
            // returned.
            String name = this.getNameAt(index);
            return this.getEntry(name).getMainBounds();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
    }

    public GridScale getItemByName(String name) {
        try {
            return this.getEntry(name).getMainBounds();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
    }

    public GridScale getSecondaryItem(String name) {
        try {
            return this.getEntry(name).getSecondaryBounds();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
    }

    public boolean hasChanges() {
        boolean result = false;

        SeriesGroup group;
        // The update clause runs after the body assigns group. Every group is visited with no
        // early exit, and an empty map gives false.
        for(Iterator iterator = this.entriesByName.values().iterator(); iterator.hasNext(); result |= group.hasBarType()) {
            group = (SeriesGroup)iterator.next();
        }

        return result;
    }

    public boolean hasPending() {
        boolean result = false;

        SeriesGroup group;
        // Same pattern as hasChanges: an OR of hasAxisSeries over every group, false when the map
        // is empty.
        for(Iterator iterator = this.entriesByName.values().iterator(); iterator.hasNext(); result |= group.hasAxisSeries()) {
            group = (SeriesGroup)iterator.next();
        }

        return result;
    }

    /**
     * Empty until prepare has filled shapes.
     */
    public List getShapeNames() {
        ArrayList names = new ArrayList();
        Iterator iterator = this.shapes.iterator();

        while(iterator.hasNext()) {
            Series2 shape = (Series2)iterator.next();
            names.add(shape.getTitle());
        }

        return names;
    }

    public void prepare() {
        try {
            Iterator iterator = this.entriesByName.values().iterator();

            while(iterator.hasNext()) {
                SeriesGroup group = (SeriesGroup)iterator.next();
                // A group that returns null cells stops collection for the remaining groups, but
                // labels and layout below still run.
                this.shapes.addAll(group.getAllCells());
            }
        } catch (NullPointerException e) {
        }

        // Labels are loaded from all groups before any group is laid out.
        this.state.load(this.entriesByName.values());
        Iterator groups = this.entriesByName.values().iterator();

        while(groups.hasNext()) {
            SeriesGroup group = (SeriesGroup)groups.next();
            group.layout();
        }

    }

    public ArrayList buildRenderList() {
        try {
            ArrayList result = new ArrayList();
            int i;
            // Before any putEntry, currentSource is null; the NullPointerException is caught and
            // null is returned.
            if (isSupportedType(this.currentSource.getType())) {
                // One item per category label, all drawn from the first shape: with 3 labels,
                // items get order 0, 1, 2, that shape's point sources 0, 1, 2, the label texts,
                // and type 1.
                for(i = 0; i < this.state.getLabelCount(); ++i) {
                    ParagraphConverter item = new ParagraphConverter();
                    Series2 first = this.shapes.get(0);
                    item.order = i;
                    item.shadingInfo = first.getPointSource(i);
                    item.styleId = this.state.getLabel(i);
                    item.type = 1;
                    result.add(item);
                }
            } else {
                // One item per shape, in shapes order, using each shape's own order, title and
                // first point.
                for(i = 0; i < this.shapes.size(); ++i) {
                    ParagraphConverter item = new ParagraphConverter();
                    Series2 shape = this.shapes.get(i);
                    int kind = shape.getKind();
                    int labelCount = shape.getLabelCount();
                    item.order = shape.getOrder();
                    TableConverter renderer = shape.getRenderer();
                    // Kind 12 takes fill and border from the renderer only when its tableBorders
                    // is a ColorFill. Otherwise it uses the shape's first point.
                    if (kind == 12) {
                        if (renderer != null && renderer.tableBorders != null && renderer.tableBorders instanceof ColorFill) {
                            item.shadingInfo = shape.getRenderer().tableBorders;
                            item.border = shape.getRenderer().defaultBorder;
                        } else {
                            item.shadingInfo = shape.getPointSource(0);
                            item.border = shape.getPointStyle(0);
                        }
                    } else {
                        item.shadingInfo = shape.getPointSource(0);
                    }

                    // For kinds other than 12, border is not assigned above, so this gives it the
                    // first point's style; for kind 12 it also covers a null defaultBorder.
                    if (item.border == null) {
                        item.border = shape.getPointStyle(0);
                    }

                    item.styleId = shape.getTitle();
                    if (kind == 7 || kind == 8) {
                        item.keepNext = true;
                    }

                    // Example: kind 12 with 10 labels sets keepNext; with 12 labels it is left
                    // unchanged.
                    if (kind == 12 && labelCount >= 8 && labelCount < 12) {
                        item.keepNext = true;
                    }

                    item.type = shape.resolveDecimals();
                    result.add(item);
                }
            }

            return result;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns the first shape's title only for the supported source types; otherwise, or with no
     * source or no shapes, it returns null.
     */
    public String getFirstShapeName() {
        String name = null;

        try {
            if (isSupportedType(this.currentSource.getType())) {
                Series2 first = this.shapes.get(0);
                name = first.getTitle();
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
        }

        return name;
    }

    private static boolean isSupportedType(int type) {
        return type == 10 || type == 6 || type == 9 || type == 16;
    }

    /**
     * Resolves both sides canonically, which collapses ".." segments and symbolic links before the
     * prefix test.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String dirText = dir == null ? "" : dir;
            // A null or empty dir is treated as the working directory.
            File base = new File(dirText.isEmpty() ? "." : dirText).getCanonicalFile();
            // Without a trailing separator, saveImage and saveStream join the name onto the last
            // segment, so "a/b" plus "c.png" gives "a/bc.png"; the parent "a" is then the real
            // base.
            if (!dirText.isEmpty() && !dirText.endsWith("/") && !dirText.endsWith(File.separator)) {
                base = base.getParentFile();
                if (base == null) {
                    return false;
                }
            }
            String basePath = base.getPath();
            // The separator stops a sibling match: base "a/b" must not accept "a/bx/c.png".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // Any failure to resolve counts as outside.
            return false;
        }
    }
}
