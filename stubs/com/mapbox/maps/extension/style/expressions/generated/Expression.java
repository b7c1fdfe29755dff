/* Stand-in for com.mapbox.maps.extension.style.expressions.generated.Expression of the Mapbox Maps SDK (not served): a style expression. */
package com.mapbox.maps.extension.style.expressions.generated;

public class Expression {
}
