// Stand-in for khandroid.ext.apache.http.NameValuePair (khandroid's repackaged Apache HttpClient), which is not served: a form field's name and value.
package khandroid.ext.apache.http;

public interface NameValuePair {

    String getName();

    String getValue();
}
