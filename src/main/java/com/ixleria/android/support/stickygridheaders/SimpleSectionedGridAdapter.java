/*
 * Describes one section of a sectioned grid as an immutable pair of the item position where the
 * section starts and its title.
 */
package com.ixleria.android.support.stickygridheaders;

/**
 * 按分组显示的表格数据的分组说明。
 */
public class SimpleSectionedGridAdapter {

    /**
     * 一个分组：从第 firstPosition 项开始，标题为 title。
     */
    public static class Section {
        private final int firstPosition;
        private final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public int getFirstPosition() {
            return firstPosition;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
