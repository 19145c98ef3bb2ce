// Stand-in for LRecyclerView's refresh listener, under the name the fragment calls.
package d.g.a.g;

public interface g_2 {
    void onRefresh();
}
