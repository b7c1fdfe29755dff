package app.log;

import com.elvishew.xlog.flattener.b_2;

/**
 * Deprecated; declares nothing, so it behaves exactly as b_2.
 */
@Deprecated
public class LegacyLogFlattener extends b_2 {
}
