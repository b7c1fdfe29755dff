package app.log;

import com.elvishew.xlog.flattener.Flattener;

/**
 * Deprecated; adds no methods, so implementers need satisfy only Flattener.
 */
@Deprecated
public interface LogFlattener extends Flattener {
}
