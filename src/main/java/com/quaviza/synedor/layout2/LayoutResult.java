/*
 * Outcome of CellRow.layoutRow: fitted, released and rejected, or laid out with a failed cell.
 */
package com.quaviza.synedor.layout2;

enum LayoutResult
{
	SUCCESS, FAILED, INCOMPLETE;
}
