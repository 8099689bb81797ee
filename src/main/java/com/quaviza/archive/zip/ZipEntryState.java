/*
 * Holds editable per-entry values for a ZipEntryInfo, such as the path set by a rename, with
 * position starting at -1 and dirty at false. copy and clone make a field-by-field duplicate that
 * refers to the same owner.
 */
package com.quaviza.archive.zip;

final class ZipEntryState {
	private ZipEntryInfo owner;

	public String label;
	public String path;
	public long modTime;
	public long size;
	public long offset;
	public long position;

	boolean dirty;

	ZipEntryState(ZipEntryInfo zipentryinfo)
	{
		owner = zipentryinfo;
		label = "";
		path = "";
		modTime = 0L;
		size = 0L;
		offset = 0L;
		position = -1L;
		dirty = false;
	}

	@Override
	public final Object clone()
	{
		return copy();
	}

	public final ZipEntryState copy()
	{
		ZipEntryState zipentryinfofileinfo = new ZipEntryState(owner);
		zipentryinfofileinfo.label = label;
		zipentryinfofileinfo.path = path;
		zipentryinfofileinfo.modTime = modTime;
		zipentryinfofileinfo.size = size;
		zipentryinfofileinfo.offset = offset;
		zipentryinfofileinfo.position = position;
		zipentryinfofileinfo.dirty = dirty;
		return zipentryinfofileinfo;
	}
}
