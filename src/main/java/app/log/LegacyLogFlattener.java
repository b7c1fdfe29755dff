package app.log;

import com.elvishew.xlog.flattener.DefaultFlattener;

/**
 * Deprecated; declares nothing, so it behaves exactly as DefaultFlattener.
 */
@Deprecated
public class LegacyLogFlattener extends DefaultFlattener {
}
