/*
 * Base listener whose main-account result callback does nothing unless a subclass overrides it.
 */
package com.tencent.qphone.sub.manager.am;

import android.os.Bundle;

public abstract class AMActionLister {

	public void onGetMainAccountResult(Bundle result) {

	}
}
