// Stand-in for the GL launcher host's widget SDK (com.go.gowidget.core): the marker type the host's
// widget factory returns. The code calls none of its members, so the stand-in declares none.
package com.go.gowidget.core;

public interface IGoWidget3D {
}
