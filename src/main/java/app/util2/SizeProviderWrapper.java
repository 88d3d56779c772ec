/*
 * Wraps another provider of the same interface. b forwards the stream state, together with the
 * wrapped provider, to f_2.a0, while a returns SizeUtils.sizeOf, which is always null.
 */
package app.util2;

import android.util.Size;

public final class SizeProviderWrapper implements androidx.camera.core.f_2.a_2 {

		public final androidx.camera.core.f_2.a_2 wrapped;

	public SizeProviderWrapper(androidx.camera.core.f_2.a_2 sizeProvider) {
		this.wrapped = sizeProvider;
	}

	@Override
	public Size a() {
		return SizeUtils.sizeOf(this);
	}

	@Override
	public final void b(androidx.camera.core.n_2 streamState) {
		androidx.camera.core.f_2.a0(wrapped, streamState);
	}

}
