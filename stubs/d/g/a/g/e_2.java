// Stand-in for LRecyclerView's load-more listener, under the name the fragment calls.
package d.g.a.g;

public interface e_2 {
    void a();
}
