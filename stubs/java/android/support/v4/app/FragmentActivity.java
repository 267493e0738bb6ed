// Stand-in for the old support library's FragmentActivity: Glide 3.7's Glide.with overloads name
// it, so javac needs the type to pick an overload. Nothing in the app uses it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
