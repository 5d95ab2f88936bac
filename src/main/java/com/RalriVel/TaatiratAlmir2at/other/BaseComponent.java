/*
 * Contract for placeable views: set their position and expose the backing View.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.view.View;

public interface BaseComponent {
    void setXY(int x, int y);

    View getView();
}
