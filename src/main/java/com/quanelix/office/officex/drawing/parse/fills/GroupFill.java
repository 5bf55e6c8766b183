/*
 * A fill kind with no data, so copy just returns a new one.
 */
package com.quanelix.office.officex.drawing.parse.fills;

public class GroupFill implements Fill {
    @Override
    public Fill copy() {
        return new GroupFill();
    }
}
