/*
 * Wraps one archive entry for DocxPackage. Reads go through the entry, and temporary output goes
 * back to the owning OutputSource. Content edits, deletions and renames are forwarded to the
 * entry, and flush reloads it after the archive has been saved over its source.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.archive.entry.ArchiveSourceContract;
import com.quaviza.archive.zip.ZipFormatException;
import com.quaviza.container.PackageOwner;
import com.quaviza.xml.ArchiveEntry;
import com.quaviza.xml.OutputSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class PackageEntry
  implements ArchiveEntry {
  private ArchiveSourceContract entry;
  private OutputSource document;
  private PackageOwner owner;
  private List children;

  public PackageEntry(OutputSource document, ArchiveSourceContract entry) {
    this.entry = entry;
    this.document = document;
  }

  @Override
  public final OutputStream openOutputStream(String targetPath)
    throws IOException {
    // The document creates the output file; for DocxPackage it goes under that package's temporary
    // directory.
    return this.document.openOutput(targetPath);
  }

  @Override
  public final List listChildren() {
    return this.children;
  }

  @Override
  public final InputStream getInputStream()
    throws ZipFormatException, FileNotFoundException {
    return this.entry.getInputStream();
  }

  @Override
  public final long getSize() {
    return this.entry.size();
  }

  public final void writeEntry(String name, String content) {
    this.entry.addEntry(name, content);
  }

  public final void removeEntry(String name) {
    this.entry.markForDeletion(name);
  }

  @Override
  public final void remove(String file) {
    // The file name is resolved to an absolute path under the document's temporary directory
    // before it is passed to setComment.
    this.entry.setComment(this.document.resolveName(file));
  }

  public final void setOwner(PackageOwner owner) {
    this.owner = owner;
  }

  public final void setChildren(List children) {
    this.children = children;
  }

  public final void flush() {
    this.entry.reload();
  }

  public final void saveBackup(boolean clear) {
    // For an entry named "styles.xml" the new name is "tbak/styles.xml"; clear is passed through
    // unchanged.
    String backupPath = "tbak/" + this.entry.getName();
    this.entry.rename(backupPath, clear);
  }
}
