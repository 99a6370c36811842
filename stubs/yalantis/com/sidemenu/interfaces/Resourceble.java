package yalantis.com.sidemenu.interfaces;

/** Stand-in for yalantis Side-Menu's Resourceble: a menu entry with a name and an icon. */
public interface Resourceble {
    String getName();

    int getImageRes();
}
