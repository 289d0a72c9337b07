package android.net.http;

public class AndroidHttpClient {
}
