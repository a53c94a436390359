/*
 * Callback that DefaultRefresh invokes when the user pulls to refresh.
 */
package com.zentebex.mm;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface IDefaultRefresh {
	void refreshData(PtrFrameLayout ptrFrame);
}
