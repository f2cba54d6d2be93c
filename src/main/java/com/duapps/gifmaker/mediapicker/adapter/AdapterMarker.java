/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.duapps.gifmaker.mediapicker.adapter;

public interface AdapterMarker {
}
