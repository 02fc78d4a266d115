/*
 * Volley callback: response gets the body string, error gets the VolleyError.
 */
package in.qlc.interfaces;

import com.android.volley.VolleyError;

public interface IService {
	public void response(String jsonobject);
	public void error(VolleyError error);

}
