/*
 * Both public methods build a list of cells on the first request for a key and return that same
 * list object on later requests. A change made to a returned list therefore shows in every later
 * call with that key, and the cache is never emptied.
 */
package com.belvalin.widgets.image.layout;

import android.content.res.Resources;

import com.belvalin.widgets.image.MultiImageView.ImageBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells in which MultiImageView draws its images, worked out once for each image count and
 * view size. Each cell is an ImageBounds of left, top, width and height, with a 2dp gap between
 * cells.
 */
public class LayoutCache {

    /**
     * Uses the system display density and rounds 2dp to whole pixels: 4 at density 2.
     */
    private final int gap = Math.round(2 * Resources.getSystem().getDisplayMetrics().density);
    private final Map<String, List<ImageBounds>> layouts = new HashMap<String, List<ImageBounds>>();

    /**
     * 1 image fills the view, 2 and 3 sit side by side, 4 make a 2 x 2 grid, 5 or more two images
     * over three.
     */
    public List<ImageBounds> getRegions(int count, int width, int height) {
        // The count is part of the key, even though 5, 6 and higher counts give the same cells.
        String key = count + "_" + width + "_" + height;
        List<ImageBounds> regions = layouts.get(key);
        if (regions == null) {
            regions = new ArrayList<ImageBounds>();
            if (count <= 3) {
                // A count of zero or below still gets one full cell.
                addRow(regions, Math.max(count, 1), 0, width, height);
            } else if (count == 4) {
                // The two rows share the height less one gap: 200px with a gap of 4 gives rows of
                // 98, the second starting at 102.
                int rowHeight = (height - gap) / 2;
                addRow(regions, 2, 0, width, rowHeight);
                addRow(regions, 2, rowHeight + gap, width, rowHeight);
            } else {
                int rowHeight = (height - gap) / 2;
                addRow(regions, 2, 0, width, rowHeight);
                // Only five cells are made for any count of five or more.
                addRow(regions, 3, rowHeight + gap, width, rowHeight);
            }
            layouts.put(key, regions);
        }
        return regions;
    }

    /**
     * A large image on the left, two thirds of the width, and two small ones stacked on the right.
     */
    public List<ImageBounds> getGalleryRegions(int width, int height) {
        // The gallery prefix keeps these keys apart from the keys of getRegions.
        String key = "gallery_" + width + "_" + height;
        List<ImageBounds> regions = layouts.get(key);
        if (regions == null) {
            regions = new ArrayList<ImageBounds>();
            // At width 300 and a gap of 4, the left cell is 197 wide and the right cells are 99
            // wide, starting at 201.
            int leftWidth = (width - gap) * 2 / 3;
            int rightWidth = width - gap - leftWidth;
            int smallHeight = (height - gap) / 2;
            regions.add(new ImageBounds(0, 0, leftWidth, height));
            regions.add(new ImageBounds(leftWidth + gap, 0, rightWidth, smallHeight));
            regions.add(new ImageBounds(leftWidth + gap, smallHeight + gap, rightWidth, smallHeight));
            layouts.put(key, regions);
        }
        return regions;
    }

    /**
     * count cells of equal width across the view, at top and rowHeight high.
     */
    private void addRow(List<ImageBounds> regions, int count, int top, int width, int rowHeight) {
        // Integer division can leave pixels over at the right: width 300, gap 4 and 3 cells give
        // 97 each at 0, 101 and 202, ending at 299.
        int cellWidth = (width - gap * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            regions.add(new ImageBounds(i * (cellWidth + gap), top, cellWidth, rowHeight));
        }
    }
}
