/*
 * Wraps a cursor and exposes the window operations of the AbstractWindowedCursor found beneath any
 * wrapper layers. The constructor hands the outer cursor to CursorWrapper, so ordinary reads go
 * through it. setWindow, fillWindow, getWindow, onMove and getWrappedCursor go to the inner
 * windowed cursor instead.
 */
package cursor;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    private AbstractWindowedCursor windowedCursor;

    @KeepForSdk
    public WindowedCursorWrapper(@NonNull Cursor cursor) {
        super(cursor);
        // Unwrap at most 10 nested wrappers to reach the windowed cursor
        int i = 0;
        // Example: a CursorWrapper around another CursorWrapper around an AbstractWindowedCursor
        // unwraps twice, stops at i = 2 and stores the inner cursor. With more than ten wrapper
        // layers the loop stops while still holding a CursorWrapper, which fails the type check
        // and throws.
        while (true) {
            if (i < 10 && (cursor instanceof CursorWrapper)) {
                cursor = ((CursorWrapper) cursor).getWrappedCursor();
                i++;
            } else if (!(cursor instanceof AbstractWindowedCursor)) {
                throw new IllegalArgumentException("Unknown type: ".concat(cursor.getClass().getName()));
            } else {
                this.windowedCursor = (AbstractWindowedCursor) cursor;
                return;
            }
        }
    }

    @KeepForSdk
    public void setWindow(@Nullable CursorWindow cursorWindow) {
        this.windowedCursor.setWindow(cursorWindow);
    }

    @Override
    @KeepForSdk
    public void fillWindow(int i, @NonNull CursorWindow cursorWindow) {
        this.windowedCursor.fillWindow(i, cursorWindow);
    }

    @Override
    @Nullable
    @KeepForSdk
    public CursorWindow getWindow() {
        return this.windowedCursor.getWindow();
    }

    @Override
    @NonNull
    public final Cursor getWrappedCursor() {
        // Returns the inner windowed cursor, not the cursor passed to the constructor.
        return this.windowedCursor;
    }

    @Override
    public final boolean onMove(int i, int i2) {
        return this.windowedCursor.onMove(i, i2);
    }
}
