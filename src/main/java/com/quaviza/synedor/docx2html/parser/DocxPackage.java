/*
 * Opens a document archive, hands out its parts as cached PackageEntry objects, and writes the
 * changed archive back to a file. open must run first: it creates the part cache and records the
 * archive type as the state. Only state 8 lets getPage load new parts and saveTo write. Each part
 * loaded by getPage becomes the current entry, the one that writeEntry and removeEntry edit.
 * saveTo has the archive write itself to a pack file in tempDir, then copies that file to the
 * target path.
 */
package com.quaviza.synedor.docx2html.parser;

import android.text.TextUtils;

import com.quaviza.archive.entry.ArchiveSourceContract;
import com.quaviza.archive.ArchiveSource;
import com.quaviza.xml.ArchiveEntry;
import com.quaviza.xml.DocumentArchive;
import com.quaviza.xml.OutputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class DocxPackage
  implements OutputSource, DocumentArchive {
  private String sourcePath;
  /**
   * Holds the archive type returned by open, or 9 after close; getPage and saveTo compare it with
   * 8.
   */
  private int state;
  private String tempDir;
  private List contentTypes;
  private List relationships;
  private ArchiveSource zipFile = null;
  /**
   * Path of the part most recently loaded by getPage; writeEntry, removeEntry and saveTo act on
   * the cached entry under this key.
   */
  private String currentEntryPath;
  /**
   * Cache of loaded parts keyed by their slash-normalized path; open creates it and close empties
   * it.
   */
  private HashMap pages = null;

  public DocxPackage(String tempDir) {
    this.tempDir = tempDir;
  }

  public final synchronized int open(String path) {
    this.zipFile = ArchiveSource.fromPath(path);
    this.sourcePath = path;
    int i = this.zipFile.getArchiveType();
    this.pages = new HashMap();
    this.state = i;
    return i;
  }

  public final void close() {
    this.state = 9;
    if (this.zipFile != null) {
      this.zipFile.release();
      this.pages.clear();
    }
    this.zipFile = null;
  }

  public final ArchiveEntry getPage(String path) {
    // Outside state 8 no part is loaded, and only an already cached one can be returned.
    if (this.state == 8) {
      ArchiveEntry archiveEntry = (ArchiveEntry)this.pages.get(path);
      if (archiveEntry == null) {
        ArchiveSourceContract entry = this.zipFile.getEntry(path);
        if (entry != null) {
          // Backslashes become slashes before comparing, so an entry stored as "word\document.xml"
          // matches a request for "word/document.xml". Any other mismatch caches nothing and falls
          // to the lookup below, which returns null unless that key is already cached.
          String entryPath = entry.getPath().replaceAll("\\\\", "/");
          if (path.equals(entryPath)) {
            this.currentEntryPath = entryPath;
            PackageEntry pageEntry = new PackageEntry(this, entry);
            this.pages.put(this.currentEntryPath, pageEntry);
            return pageEntry;
          }
        }
      }
    }
    return (ArchiveEntry)this.pages.get(path);
  }

  @Override
  public final ArchiveEntry getEntry(String path) {
    // A leading slash, as in "/word/styles.xml", is removed so that absolute part names match the
    // cache keys. The isEmpty check keeps charAt off an empty string, and this method never loads
    // a part that getPage has not loaded.
    if (!TextUtils.isEmpty(path) && path.charAt(0) == '/') {
      path = path.substring(1);
    }
    return (ArchiveEntry)this.pages.get(path);
  }

  @Override
  public final void writeEntry(String key, String value) {
    // Edits go to the last part loaded by getPage; if none was loaded, the call does nothing.
    PackageEntry pageEntry = (PackageEntry)this.pages.get(this.currentEntryPath);
    if (pageEntry != null)
      pageEntry.writeEntry(key, value);
  }

  @Override
  public final void removeEntry(String key) {
    PackageEntry pageEntry = (PackageEntry)this.pages.get(this.currentEntryPath);
    if (pageEntry != null)
      pageEntry.removeEntry(key);
  }

  // Writes the archive to a temporary pack file and copies it to the target; 15 marks a failed copy.
  public final int saveTo(String outputPath) throws IOException {
    if (this.state != 8) {
      return this.state;
    }
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
    // The name carries the date down to the hour, so saves within the same hour share one pack
    // file, which is deleted and recreated first.
    String tempFileName = sdf.format(date) + "tempFile" + ".pack";
    File tempFile = new File(this.tempDir, tempFileName);
    if (tempFile.exists()) {
      tempFile.delete();
    }
    tempFile.createNewFile();
    String tempFilePath = tempFile.getAbsolutePath();
    // The archive is written to the pack file. Only a result of 0 leads to copying it over
    // outputPath; any other result is returned unchanged.
    int entryIndex = this.zipFile.getEntryIndex(tempFilePath);
    boolean isSevered = false;
    if (entryIndex == 0) {
      File tempFileObj = new File(tempFilePath);
      File outputFile = new File(outputPath);
      String parentPath = outputFile.getAbsoluteFile().getParent();
      File parentDir = new File(parentPath);
      if (!parentDir.exists()) {
        parentDir.mkdirs();
      }
      try {
        Files.copy(tempFileObj.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        isSevered = true;
      } catch (IOException e) {
        isSevered = false;
      }
    }
    boolean isSaved;
    // The archive is refreshed only when the copy replaced the very file it was opened from.
    if (this.sourcePath.equals(outputPath) && isSevered && entryIndex == 0) {
      isSaved = true;
    } else {
      isSaved = false;
    }
    if (!isSevered && entryIndex == 0) {
      entryIndex = 15;
    } else if (isSaved) {
      // Reloads the current part so later reads see the saved contents.
      PackageEntry pageEntry = (PackageEntry)this.pages.get(this.currentEntryPath);
      if (pageEntry != null) {
        pageEntry.flush();
      } else {
        // No part was read yet, so the saved file is simply opened again.
        close();
        open(this.sourcePath);
      }
    }
    return entryIndex;
  }

  @Override
  public final List listEntries() {
    return this.contentTypes;
  }

  @Override
  public final List listFolders() {
    return this.relationships;
  }

  public final void setContentTypes(List types) {
    this.contentTypes = types;
  }

  public final void setRelationships(List rels) {
    this.relationships = rels;
  }

  @Override
  public final OutputStream openOutput(String path) throws IOException {
    // Creates parent directories under tempDir and an empty file, and returns a stream that writes
    // that file from the start. The caller must close the stream.
    File file = new File(this.tempDir, path);
    File parentDir = file.getParentFile();
    if (!parentDir.exists()) {
      parentDir.mkdirs();
    }
    file.createNewFile();
    return new FileOutputStream(file);
  }

  @Override
  public final String resolveName(String path) {
    return new File(this.tempDir, path).getAbsolutePath();
  }

  public final String getSourcePath() {
    return this.sourcePath;
  }
}
