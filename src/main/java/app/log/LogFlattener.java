package app.log;

import com.elvishew.xlog.flattener.d_2;

/**
 * Deprecated; adds no methods, so implementers need satisfy only d_2.
 */
@Deprecated
public interface LogFlattener extends d_2 {
}
