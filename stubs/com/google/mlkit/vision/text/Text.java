// Stand-in for ML Kit's Text: the recognized text, as blocks (tesseract's paragraphs) of lines.
package com.google.mlkit.vision.text;

import java.util.List;

public class Text {
    private final String text;
    private final List<TextBlock> blocks;

    Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    /**
     * Blocks and lines hold only text here, while ML Kit's also give bounding boxes, corner points
     * and languages.
     */
    public static class TextBlock {
        private final String text;
        private final List<Line> lines;

        TextBlock(String text, List<Line> lines) {
            this.text = text;
            this.lines = lines;
        }

        public String getText() {
            return text;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;

        Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
