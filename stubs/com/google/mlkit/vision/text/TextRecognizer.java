// Stand-in for ML Kit's TextRecognizer: process hands the image as a PNG to Debian's tesseract
// ("tesseract <png> stdout tsv") on a worker thread; blocks are tesseract's paragraphs, lines its
// lines. The Task fails when tesseract cannot run or exits non-zero.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no close() here, unlike ML Kit's recognizer, which is Closeable.
 */
public class TextRecognizer {
    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        byte[] png;
        try {
            Bitmap bitmap = image.getBitmapInternal();
            if (image.getRotationDegrees() != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(image.getRotationDegrees());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap could not be encoded");
            }
            png = out.toByteArray();
        } catch (Exception e) {
            source.setException(e);
            return source.getTask();
        }
        // Each call starts its own daemon thread rather than using ML Kit's shared executor, and
        // the task completes on that thread.
        Thread worker = new Thread(() -> {
            try {
                source.setResult(recognize(png));
            } catch (Exception e) {
                source.setException(e);
            }
        }, "text-recognizer");
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    private static Text recognize(byte[] png) throws Exception {
        File file = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png);
            }
            // Recognition comes from tesseract, not ML Kit's model, so the text can differ, and
            // failures arrive as IOException rather than MlKitException.
            ProcessBuilder builder = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv");
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process process = builder.start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                tsv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int code = process.waitFor();
            if (code != 0) {
                throw new IOException("tesseract exited with code " + code);
            }
            return parse(tsv);
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    // Words (level 5 rows) grouped by paragraph and line, in tesseract's order.
    private static Text parse(String tsv) {
        Map<String, Map<String, StringBuilder>> paragraphs = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] cols = row.split("\t", -1);
            if (cols.length < 12 || !cols[0].equals("5") || cols[11].trim().isEmpty()) {
                continue;
            }
            String paragraph = cols[2] + "/" + cols[3];
            StringBuilder line = paragraphs.computeIfAbsent(paragraph, k -> new LinkedHashMap<>())
                    .computeIfAbsent(cols[4], k -> new StringBuilder());
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(cols[11].trim());
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<String> blockTexts = new ArrayList<>();
        for (Map<String, StringBuilder> paragraph : paragraphs.values()) {
            List<Text.Line> lines = new ArrayList<>();
            List<String> lineTexts = new ArrayList<>();
            for (StringBuilder line : paragraph.values()) {
                lines.add(new Text.Line(line.toString()));
                lineTexts.add(line.toString());
            }
            String blockText = String.join("\n", lineTexts);
            blocks.add(new Text.TextBlock(blockText, lines));
            blockTexts.add(blockText);
        }
        return new Text(String.join("\n", blockTexts), blocks);
    }
}
