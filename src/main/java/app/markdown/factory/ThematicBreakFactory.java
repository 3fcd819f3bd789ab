package app.markdown.factory;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import m6.f_2;

/**
 * Each call returns a new span instance, and neither argument is read.
 */
public class ThematicBreakFactory implements p_2 {

	@Override
	public Object search(d_2 configuration, n_2 props) {
		return new f_2();
	}
}
