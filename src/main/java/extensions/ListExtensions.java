/*
 * Declares typed static descriptors, each built once when the class loads from a message type's
 * static accessor, a value type and fixed numeric settings. registerExtensions passes all twelve
 * of them to a registry in declaration order. The fields are shared constants and nothing here
 * holds mutable state.
 */
package extensions;

import java.util.List;

import model.protobuf.a_2;
import model.protobuf.cihai_2;
import model.protobuf.d_2;
import model.protobuf.i_2;
import model.protobuf.judian_2;
import model.protobuf.k_2;
import model.protobuf.n_2;
import model.protobuf.p_2;
import model.protobuf.r_2;

import r8.f_2;
import r8.w_2;

public final class ListExtensions {


    /**
     * Built with f_2.l, like ratingExtension, so it yields a single Integer rather than a List;
     * the INT32 kind matches the Integer.class argument.
     */
    public static final f_2.c_2<i_2, Integer> numberExtension = f_2.l(
            i_2.I(),
            0,
            null,
            null,
            151,
            w_2.judian_2.INT32,
            Integer.class
    );

    /**
     * This and the other list descriptors all use f_2.k with judian_2 elements, the MESSAGE kind
     * and false; they differ only in the container type and the numeric argument.
     */
    public static final f_2.c_2<cihai_2, List<judian_2>> commentListExtension = f_2.k(
            cihai_2.f0(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);
    public static final f_2.c_2<a_2, List<judian_2>> replyListExtension = f_2.k(
            a_2.F(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);
    public static final f_2.c_2<k8.f_2, List<judian_2>> tagListExtension = f_2.k(
            k8.f_2.Q(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);
    /**
     * userListExtension, likeListExtension and forumListExtension share the k_2 container and
     * differ only in the number, 150, 152 and 153; ratingExtension, also on k_2, uses 151, so each
     * descriptor on k_2 has its own number.
     */
    public static final f_2.c_2<k_2, List<judian_2>> userListExtension = f_2.k(
            k_2.O(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);
    public static final f_2.c_2<k_2, List<judian_2>> likeListExtension = f_2.k(
            k_2.O(),
            judian_2.x(),
            null,
            152,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);
    public static final f_2.c_2<k_2, List<judian_2>> forumListExtension = f_2.k(
            k_2.O(),
            judian_2.x(),
            null,
            153,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);

    /**
     * Passes the same J() instance as both the second and third argument, where numberExtension
     * passes 0 and null in those places.
     */
    public static final f_2.c_2<k_2, judian_2.judian_3.cihai_2> ratingExtension = f_2.l(
            k_2.O(),
            judian_2.judian_3.cihai_2.J(),
            judian_2.judian_3.cihai_2.J(),
            null,
            151,
            w_2.judian_2.MESSAGE,
            judian_2.judian_3.cihai_2.class
    );

    public static final f_2.c_2<d_2, List<judian_2>> noteListExtension = f_2.k(
            d_2.B(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class);

    public static final f_2.c_2<r_2, List<judian_2>> bookListExtension = f_2.k(
            r_2.G(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class
    );

    public static final f_2.c_2<n_2, List<judian_2>> chapterListExtension = f_2.k(
            n_2.V(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class
    );

    public static final f_2.c_2<p_2, List<judian_2>> pointListExtension = f_2.k(
            p_2.I(),
            judian_2.x(),
            null,
            150,
            w_2.judian_2.MESSAGE,
            false,
            judian_2.class
    );

    /**
     * A descriptor declared above but left out of this list would not reach the registry, so new
     * fields need a matching call here.
     */
    public static void registerExtensions(r8.d_2 registry) {
        registry.search(numberExtension);
        registry.search(commentListExtension);
        registry.search(replyListExtension);
        registry.search(tagListExtension);
        registry.search(userListExtension);
        registry.search(likeListExtension);
        registry.search(forumListExtension);
        registry.search(ratingExtension);
        registry.search(noteListExtension);
        registry.search(bookListExtension);
        registry.search(chapterListExtension);
        registry.search(pointListExtension);
    }
}
