// Stand-in for khandroid.ext.apache.http.message.BasicNameValuePair (khandroid's repackaged Apache HttpClient), which is not served. The value may be null.
package khandroid.ext.apache.http.message;

import khandroid.ext.apache.http.NameValuePair;

public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
