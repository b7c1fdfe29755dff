/*
 * On subscription, makes any missing parent folders, then creates or opens the file, sets its
 * length, emits the file once and completes. A folder that can't be made ends in onError. An
 * IOException from the file itself is thrown from subscribe, and RxJava delivers it as onError.
 */
package com.mibetro.dashcam.utils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Makes a file of the given length (its folder too) for a download to write into, then emits it.
 */
public class CreateFileOnSubscribe implements ObservableOnSubscribe<File> {
    private final File file;
    private final int length;
    private final Context context;

    public CreateFileOnSubscribe(File file, int length, Context context) {
        this.file = file;
        this.length = length;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        File dir = file.getParentFile();
        // A folder that already exists is not touched, and a file with no parent skips this step.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            emitter.onError(new java.io.IOException("cannot make " + dir));
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // This grows or cuts the file to exactly length bytes; a length of 0 leaves it empty.
            raf.setLength(length);
        }
        emitter.onNext(file);
        emitter.onComplete();
    }
}
