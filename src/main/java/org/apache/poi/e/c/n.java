/*
 * Pairs an entry with a q over its data. The q is built either from an existing entry or by
 * reading a whole input stream into memory and making a new entry of that length. Data under 4096
 * bytes goes to container.a_4() and larger data goes to the container itself, and us stores the
 * chosen side's hT().
 */
package org.apache.poi.e.c;

import com.quaviza.render.style.CharKind;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

public final class n {
	private q a_10;
	private org.apache.poi.e.e.c a_3;
	private int us;
	private o c;

	public n(org.apache.poi.e.e.c entry, o container) {
		this.a_3 = entry;
		this.c = container;

		// For example, size 4095 uses container.a_4() and size 4096 uses the container.
		if (entry.getSize() < 4096) {
			this.a_10 = new q(container.a_4(), entry.hY());
			this.us = container.a_4().hT();
		} else {
			this.a_10 = new q(container, entry.hY());
			this.us = container.hT();
		}

	}

	public n(String name, o container, InputStream input) throws IOException {
		this.c = container;
		byte[] data;
		// A ByteArrayInputStream's available() is its remaining byte count, so one read of that
		// size takes the rest.
		if (input instanceof ByteArrayInputStream) {
			ByteArrayInputStream stream2 = (ByteArrayInputStream) input;
			data = new byte[stream2.available()];
			stream2.read(data);
		} else {
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			CharKind.copy(input, stream1);
			data = stream1.toByteArray();
		}

		// Here sizes below 4096 bytes go to container.a_4().
		if (data.length < 4096) {
			this.a_10 = new q(container.a_4());
			this.us = this.c.a_4().hT();
		} else {
			this.a_10 = new q(container);
			this.us = this.c.hT();
		}

		this.a_10.s(data);
		this.a_3 = new org.apache.poi.e.e.c(name, data.length);
		// The entry takes its hY value from a_10 only after s(data) has stored the data.
		this.a_3.dh(this.a_10.hY());
	}

	public final int hX() {
		return this.us;
	}

	final Iterator b() {
		// An entry of size zero yields an empty iterator without asking a_10.
		return this.a_3.getSize() > 0 ? this.a_10.b() : Collections.emptyList().iterator();
	}

	public final int hY() {
		return this.a_10.hY();
	}

	final org.apache.poi.e.e.c a() {
		return this.a_3;
	}
}
