/*
 * Decides whether a user may create, view, edit or delete a document annotation, using a fixed
 * grid of boolean flags indexed by action, by ownership (own or others') and by a two-letter type
 * code. The constructor fills the grid once from a Properties object, and the public flags can
 * also be set directly afterwards. canView, canEdit and canDelete first find the annotation's
 * concrete class and then ask isAnnotationMine, which compares the annotation's author with the
 * current user name, to choose between the own and others' flag. canCreate ignores ownership and
 * reads only the place flags, and main exercises the checks with default flags.
 */
package de.galranex.vip.contentviewer.security;

import de.galranex.vip.contentviewer.annotation.DefaultTransform;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberStamp;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Properties;

/**
 * This class is responsible for checking Annotation permissions.
 * A permission is granted unless its property is set to "0",
 * or the property is absent and the permission is denied by default.
 */
public class Acl {

    /**
     * Static, so every Acl instance reports the same value through getAclVersion.
     */
    private static String aclVersion = "9.0.0.0";

    /**
     * The defaults below apply when the constructor gets null or empty properties; with non-empty
     * properties most of them are overwritten even when their key is absent, as the constructor
     * shows.
     */
    public boolean canPlaceBO = true;
    public boolean canPlaceHI = true;
    public boolean canPlaceSN = true;
    public boolean canPlaceTN = true;
    public boolean canPlaceRS = true;
    public boolean canPlaceBL = true;
    public boolean canPlaceAU = true;

    public boolean canReadOwnBO = true;
    public boolean canReadOwnHI = true;
    public boolean canReadOwnSN = true;
    public boolean canReadOwnTN = true;
    public boolean canReadOwnRS = true;
    public boolean canReadOwnBL = true;
    public boolean canReadOwnAU = true;

    /**
     * Edit of own annotations is off by default only for BO and RS; the constructor keeps these
     * two defaults when their key is missing.
     */
    public boolean canEditOwnBO = false;
    public boolean canEditOwnHI = true;
    public boolean canEditOwnSN = true;
    public boolean canEditOwnTN = true;
    public boolean canEditOwnRS = false;
    public boolean canEditOwnBL = true;
    public boolean canEditOwnAU = true;

    public boolean canDeleteOwnBO = true;
    public boolean canDeleteOwnHI = true;
    public boolean canDeleteOwnSN = true;
    public boolean canDeleteOwnTN = true;
    public boolean canDeleteOwnRS = true;
    public boolean canDeleteOwnBL = true;
    public boolean canDeleteOwnAU = true;

    public boolean canReadOthersBO = true;
    public boolean canReadOthersHI = true;
    public boolean canReadOthersSN = true;
    public boolean canReadOthersTN = true;
    public boolean canReadOthersRS = true;
    public boolean canReadOthersBL = true;
    public boolean canReadOthersAU = true;

    public boolean canEditOthersBO = false;
    public boolean canEditOthersHI = true;
    public boolean canEditOthersSN = true;
    public boolean canEditOthersTN = true;
    public boolean canEditOthersRS = false;
    public boolean canEditOthersBL = true;
    public boolean canEditOthersAU = true;

    /**
     * All delete-others flags default to false, and the constructor keeps each false default
     * unless its key is present with a value other than "0".
     */
    public boolean canDeleteOthersBO = false;
    public boolean canDeleteOthersHI = false;
    public boolean canDeleteOthersSN = false;
    public boolean canDeleteOthersTN = false;
    public boolean canDeleteOthersRS = false;
    public boolean canDeleteOthersBL = false;
    public boolean canDeleteOthersAU = false;

    private Properties aclProps = null;
    /**
     * When true, the check methods log their inputs and verdicts to standard output; some
     * null-annotation and author lines are printed regardless of this flag.
     */
    private static boolean debug = true;

    /**
     * Null or empty props leave every flag at its field default. Otherwise two parsing rules are
     * used: most keys grant unless present and exactly "0", so a missing key grants even where the
     * default was false; the edit flags for BO and RS and every delete-others flag take their
     * default when missing. Any value other than "0", for example "1", "false" or "", grants.
     */
    public Acl(Properties props) {
        this.aclProps = props;
        // isEmpty is checked as well as null, so an empty Properties keeps all field defaults,
        // including those that a non-empty one would turn to true.
        if (props != null && !props.isEmpty()) {
            if (debug) System.out.println("ACL props = "+props.toString());
            // Worked case: with props {canPlaceHI=0}, getProperty("canPlaceBO") is null, so the
            // condition is false and canPlaceBO becomes true.
            canPlaceBO = (props.getProperty("canPlaceBO") != null && props.getProperty("canPlaceBO").equals("0")) ? false : true;
            canPlaceHI = (props.getProperty("canPlaceHI") != null && props.getProperty("canPlaceHI").equals("0")) ? false : true;
            canPlaceSN = (props.getProperty("canPlaceSN") != null && props.getProperty("canPlaceSN").equals("0")) ? false : true;
            canPlaceTN = (props.getProperty("canPlaceTN") != null && props.getProperty("canPlaceTN").equals("0")) ? false : true;
            canPlaceRS = (props.getProperty("canPlaceRS") != null && props.getProperty("canPlaceRS").equals("0")) ? false : true;
            canPlaceBL = (props.getProperty("canPlaceBL") != null && props.getProperty("canPlaceBL").equals("0")) ? false : true;
            canPlaceAU = (props.getProperty("canPlaceAU") != null && props.getProperty("canPlaceAU").equals("0")) ? false : true;

            canReadOwnBO = (props.getProperty("canReadOwnBO") != null && props.getProperty("canReadOwnBO").equals("0")) ? false : true;
            canReadOwnHI = (props.getProperty("canReadOwnHI") != null && props.getProperty("canReadOwnHI").equals("0")) ? false : true;
            canReadOwnSN = (props.getProperty("canReadOwnSN") != null && props.getProperty("canReadOwnSN").equals("0")) ? false : true;
            canReadOwnTN = (props.getProperty("canReadOwnTN") != null && props.getProperty("canReadOwnTN").equals("0")) ? false : true;
            canReadOwnRS = (props.getProperty("canReadOwnRS") != null && props.getProperty("canReadOwnRS").equals("0")) ? false : true;
            canReadOwnBL = (props.getProperty("canReadOwnBL") != null && props.getProperty("canReadOwnBL").equals("0")) ? false : true;
            canReadOwnAU = (props.getProperty("canReadOwnAU") != null && props.getProperty("canReadOwnAU").equals("0")) ? false : true;

            // Unlike its neighbours, a missing key keeps the current value, which is false by
            // default, so editing one's own BO annotation needs an explicit non-"0" value such as
            // "1".
            canEditOwnBO = (props.getProperty("canEditOwnBO") != null) ? !props.getProperty("canEditOwnBO").equals("0") : canEditOwnBO;
            canEditOwnHI = (props.getProperty("canEditOwnHI") != null && props.getProperty("canEditOwnHI").equals("0")) ? false : true;
            canEditOwnSN = (props.getProperty("canEditOwnSN") != null && props.getProperty("canEditOwnSN").equals("0")) ? false : true;
            canEditOwnTN = (props.getProperty("canEditOwnTN") != null && props.getProperty("canEditOwnTN").equals("0")) ? false : true;
            // Same default-preserving form as the BO line above, so a missing key keeps the false
            // default.
            canEditOwnRS = (props.getProperty("canEditOwnRS") != null) ? !props.getProperty("canEditOwnRS").equals("0") : canEditOwnRS;
            canEditOwnBL = (props.getProperty("canEditOwnBL") != null && props.getProperty("canEditOwnBL").equals("0")) ? false : true;
            canEditOwnAU = (props.getProperty("canEditOwnAU") != null && props.getProperty("canEditOwnAU").equals("0")) ? false : true;

            canDeleteOwnBO = (props.getProperty("canDeleteOwnBO") != null && props.getProperty("canDeleteOwnBO").equals("0")) ? false : true;
            canDeleteOwnHI = (props.getProperty("canDeleteOwnHI") != null && props.getProperty("canDeleteOwnHI").equals("0")) ? false : true;
            canDeleteOwnSN = (props.getProperty("canDeleteOwnSN") != null && props.getProperty("canDeleteOwnSN").equals("0")) ? false : true;
            canDeleteOwnTN = (props.getProperty("canDeleteOwnTN") != null && props.getProperty("canDeleteOwnTN").equals("0")) ? false : true;
            canDeleteOwnRS = (props.getProperty("canDeleteOwnRS") != null && props.getProperty("canDeleteOwnRS").equals("0")) ? false : true;
            canDeleteOwnBL = (props.getProperty("canDeleteOwnBL") != null && props.getProperty("canDeleteOwnBL").equals("0")) ? false : true;
            canDeleteOwnAU = (props.getProperty("canDeleteOwnAU") != null && props.getProperty("canDeleteOwnAU").equals("0")) ? false : true;

            canReadOthersBO = (props.getProperty("canReadOthersBO") != null && props.getProperty("canReadOthersBO").equals("0")) ? false : true;
            canReadOthersHI = (props.getProperty("canReadOthersHI") != null && props.getProperty("canReadOthersHI").equals("0")) ? false : true;
            canReadOthersSN = (props.getProperty("canReadOthersSN") != null && props.getProperty("canReadOthersSN").equals("0")) ? false : true;
            canReadOthersTN = (props.getProperty("canReadOthersTN") != null && props.getProperty("canReadOthersTN").equals("0")) ? false : true;
            canReadOthersRS = (props.getProperty("canReadOthersRS") != null && props.getProperty("canReadOthersRS").equals("0")) ? false : true;
            canReadOthersBL = (props.getProperty("canReadOthersBL") != null && props.getProperty("canReadOthersBL").equals("0")) ? false : true;
            canReadOthersAU = (props.getProperty("canReadOthersAU") != null && props.getProperty("canReadOthersAU").equals("0")) ? false : true;

            // Default-preserving like the own-edit BO line; with {canPlaceHI=0} this stays false
            // while canEditOthersHI on the next line becomes true.
            canEditOthersBO = (props.getProperty("canEditOthersBO") != null) ? !props.getProperty("canEditOthersBO").equals("0") : canEditOthersBO;
            canEditOthersHI = (props.getProperty("canEditOthersHI") != null && props.getProperty("canEditOthersHI").equals("0")) ? false : true;
            canEditOthersSN = (props.getProperty("canEditOthersSN") != null && props.getProperty("canEditOthersSN").equals("0")) ? false : true;
            canEditOthersTN = (props.getProperty("canEditOthersTN") != null && props.getProperty("canEditOthersTN").equals("0")) ? false : true;
            canEditOthersRS = (props.getProperty("canEditOthersRS") != null) ? !props.getProperty("canEditOthersRS").equals("0") : canEditOthersRS;
            canEditOthersBL = (props.getProperty("canEditOthersBL") != null && props.getProperty("canEditOthersBL").equals("0")) ? false : true;
            canEditOthersAU = (props.getProperty("canEditOthersAU") != null && props.getProperty("canEditOthersAU").equals("0")) ? false : true;

            // Every delete-others flag uses the default-preserving form, so deleting another
            // user's annotation stays denied unless its key is given with a non-"0" value.
            canDeleteOthersBO = (props.getProperty("canDeleteOthersBO") != null) ? !props.getProperty("canDeleteOthersBO").equals("0") : canDeleteOthersBO;
            canDeleteOthersHI = (props.getProperty("canDeleteOthersHI") != null) ? !props.getProperty("canDeleteOthersHI").equals("0") : canDeleteOthersHI;
            canDeleteOthersSN = (props.getProperty("canDeleteOthersSN") != null) ? !props.getProperty("canDeleteOthersSN").equals("0") : canDeleteOthersSN;
            canDeleteOthersTN = (props.getProperty("canDeleteOthersTN") != null) ? !props.getProperty("canDeleteOthersTN").equals("0") : canDeleteOthersTN;
            canDeleteOthersRS = (props.getProperty("canDeleteOthersRS") != null) ? !props.getProperty("canDeleteOthersRS").equals("0") : canDeleteOthersRS;
            canDeleteOthersBL = (props.getProperty("canDeleteOthersBL") != null) ? !props.getProperty("canDeleteOthersBL").equals("0") : canDeleteOthersBL;
            canDeleteOthersAU = (props.getProperty("canDeleteOthersAU") != null) ? !props.getProperty("canDeleteOthersAU").equals("0") : canDeleteOthersAU;
        }
    }

    /**
     * Demonstration entry point. It builds three annotations authored by ownName and three by
     * otherName, then checks only the otherName ones against ownName using default flags.
     */
    public static void main(String[] args) {
        String ownName = "ownName";
        String otherName = "otherName";
        Redaction ownB = new Redaction(1, 1, 1000, 1000, new Dimension(100, 100), Color.white, "text", new DefaultTransform(), 777);
        Highlight ownH = new Highlight(null, 1, 1, 1000, 1000, new Dimension(100, 100), Color.white, new DefaultTransform(), 777);
        Note ownS = new Note(null, 1, 1, 1000, 1000, new Dimension(100, 100), new DefaultTransform(), "text", 777);
        Redaction b = new Redaction(1, 1, 1000, 1000, new Dimension(100, 100), Color.white, "text", new DefaultTransform(), 777);
        Highlight h = new Highlight(null, 1, 1, 1000, 1000, new Dimension(100, 100), Color.white, new DefaultTransform(), 777);
        Note n = new Note(null, 1, 1, 1000, 1000, new Dimension(100, 100), new DefaultTransform(), "text", 777);
        // Authors are set after construction; the checks later compare these strings with the
        // current user name.
        ownB.setAuthor(ownName);
        ownH.setAuthor(ownName);
        ownS.setAuthor(ownName);
        b.setAuthor(otherName);
        h.setAuthor(otherName);
        n.setAuthor(otherName);
        System.out.println("\n");
        System.out.println("ownB UserName = " + ownB.getAuthor());
        System.out.println("ownH UserName = " + ownH.getAuthor());
        System.out.println("ownS UserName = " + ownS.getAuthor());
        System.out.println("b UserName = " + b.getAuthor());
        System.out.println("h UserName = " + h.getAuthor());
        System.out.println("n UserName = " + n.getAuthor());
        // Null props keep the field defaults, so the results below come straight from the initial
        // values.
        Acl acl = new Acl(null);

        System.out.println("place BO " + acl.canPlaceBO());
        System.out.println("place HI " + acl.canPlaceHI());
        System.out.println("place SN " + acl.canPlaceSN());
        System.out.println("place TN " + acl.canPlaceTN());
        System.out.println("place RS " + acl.canPlaceRS());
        System.out.println("place BL " + acl.canPlaceBL());
        System.out.println("place AU " + acl.canPlaceAU());

        // Each of these objects is authored by otherName, so canReadOthers flags apply and all
        // three print true.
        System.out.println("view" + acl.canView(b, ownName));
        System.out.println("view" + acl.canView(h, ownName));
        System.out.println("view" + acl.canView(n, ownName));

        // Others' edit flags give false for the Redaction and true for the Highlight and the Note.
        System.out.println("edit" + acl.canEdit(b, ownName));
        System.out.println("edit" + acl.canEdit(h, ownName));
        System.out.println("edit" + acl.canEdit(n, ownName));

        // Every delete-others flag defaults to false, so all three print false.
        System.out.println("delete" + acl.canDelete(b, ownName));
        System.out.println("delete" + acl.canDelete(h, ownName));
        System.out.println("delete" + acl.canDelete(n, ownName));
    }

    /**
     * Returns true only when an author can be read and matches the user name after trimming both
     * sides, so "ownName " matches "ownName". A null user name, a null author, or an object of
     * none of the six listed classes gives false, which sends the caller to the others' flags.
     */
    public static boolean isAnnotationMine(Object a, String currUserName) {
        String author = null;
        // The branches are tested in order and the first instanceof match supplies the author, so
        // an object that passes more than one test uses the earliest branch.
        if (a instanceof Redaction) {
            author = ((Redaction) a).getAuthor();
        } else if (a instanceof de.galranex.vip.contentviewer.annotation.Highlight) {
            author = ((de.galranex.vip.contentviewer.annotation.Highlight) a).getAuthor();
        } else if (a instanceof de.galranex.vip.contentviewer.annotation.Note) {
            author = ((de.galranex.vip.contentviewer.annotation.Note) a).getAuthor();
        } else if (a instanceof PageNote) {
            author = ((PageNote) a).getAuthor();
        } else if (a instanceof de.galranex.vip.contentviewer.annotation.RubberStamp) {
            author = ((de.galranex.vip.contentviewer.annotation.RubberStamp) a).getAuthor();
        } else if (a instanceof FileAttachment) {
            author = ((FileAttachment) a).getAuthor();
        }
        // Printed whether or not debug is on.
        System.out.println("Acl:isAnnotationMine() currUserName = "+currUserName+", author = "+author);
        // Comparison is exact apart from surrounding whitespace, so names differing only in letter
        // case count as different users.
        if (author != null && currUserName != null && author.trim().equals(currUserName.trim())) {
            if (debug) System.out.println("Acl:isAnnotationMine() this is my annotation");
            return true;
        }
        return false;
    }

    /**
     * Ownership is not consulted, since creation has no existing author to compare with. A null or
     * unlisted object falls through every instanceof test and leaves the result false.
     */
    public boolean canCreate(Object o) {
        boolean can = false;

        if (o instanceof Redaction) {
            // Each branch maps one class to its two-letter flag: Redaction to BO, Highlight to HI,
            // Note to SN, PageNote to TN, RubberStamp to RS, FileAttachment to BL. No branch here
            // or in the three methods below reads an AU flag; canPlaceAU is reached only through
            // its getter or the field.
            can = canPlaceBO; // isOwn True/False does not affect CREATE probs
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Highlight) {
            can = canPlaceHI;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Note) {
            can = canPlaceSN;
        } else if (o instanceof PageNote) {
            can = canPlaceTN;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.RubberStamp) {
            can = canPlaceRS;
        } else if (o instanceof FileAttachment) {
            can = canPlaceBL;
        }

        return can;
    }

    /**
     * Returns the read flag chosen by the annotation's class and by whether isAnnotationMine says
     * the current user wrote it; null and unlisted classes give false.
     */
    public boolean canView(Object o, String currUserName) {
        if (debug) System.out.println("Acl:canView() currUserName = "+currUserName);
        boolean can = false;

        // Null is rejected up front with a message printed regardless of debug.
        if (o == null) {
            System.out.println("Acl:canView() annotation = null");
            return false;
        }

        if (o instanceof Redaction) {
            // isAnnotationMine is called only inside the matching branch, so its author log
            // appears once per check for listed classes and not at all for unlisted ones.
            can = isAnnotationMine(o,currUserName) ? canReadOwnBO : canReadOthersBO;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Highlight) {
            can = isAnnotationMine(o,currUserName) ? canReadOwnHI : canReadOthersHI;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Note) {
            can = isAnnotationMine(o,currUserName) ? canReadOwnSN : canReadOthersSN;
        } else if (o instanceof PageNote) {
            can = isAnnotationMine(o,currUserName) ? canReadOwnTN : canReadOthersTN;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.RubberStamp) {
            can = isAnnotationMine(o,currUserName) ? canReadOwnRS : canReadOthersRS;
        } else if (o instanceof FileAttachment) {
            can = isAnnotationMine(o,currUserName) ? canReadOwnBL : canReadOthersBL;
        }

        if (debug) {
            if (can) {
                System.out.println("Acl:canView() CAN VIEW");
            } else {
                System.out.println("Acl:canView() CANNOT VIEW");
            }
        }
        return can;
    }

    /**
     * Same dispatch as canView but over the edit flags. With default flags a Redaction or
     * RubberStamp is never editable, own or not, while the other listed classes are.
     */
    public boolean canEdit(Object o, String currUserName) {
        if (debug) System.out.println("Acl:canEdit() currUserName = "+currUserName);
        boolean can = false;

        // Null gives false before any type test or author lookup.
        if (o == null) {
            System.out.println("Acl:canEdit() annotation = null");
            return false;
        }

        // An author mismatch or a missing author selects canEditOthersBO, false by default, so
        // with default flags this branch always gives false.
        if (o instanceof Redaction) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnBO : canEditOthersBO;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Highlight) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnHI : canEditOthersHI;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Note) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnSN : canEditOthersSN;
        } else if (o instanceof PageNote) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnTN : canEditOthersTN;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.RubberStamp) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnRS : canEditOthersRS;
        } else if (o instanceof FileAttachment) {
            can = isAnnotationMine(o,currUserName) ? canEditOwnBL : canEditOthersBL;
        }

        if (debug) {
            if (can) {
                System.out.println("Acl:canEdit() CAN EDIT");
            } else {
                System.out.println("Acl:canEdit() CANNOT EDIT");
            }
        }
        return can;
    }

    /**
     * Same dispatch over the delete flags. With default flags a user can delete only annotations
     * whose trimmed author equals their trimmed name.
     */
    public boolean canDelete(Object o, String currUserName) {
        if (debug) System.out.println("Acl:canDelete() currUserName = "+currUserName);
        boolean can = false;

        // Null gives false and prints a message regardless of debug.
        if (o == null) {
            System.out.println("Acl:canDelete() annotation = null");
            return false;
        }

        if (o instanceof Redaction) {
            // For example, a Redaction authored "otherName" checked with "ownName" selects
            // canDeleteOthersBO, which is false unless the constructor read a non-"0" value for
            // it.
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnBO : canDeleteOthersBO;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Highlight) {
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnHI : canDeleteOthersHI;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.Note) {
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnSN : canDeleteOthersSN;
        } else if (o instanceof PageNote) {
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnTN : canDeleteOthersTN;
        } else if (o instanceof de.galranex.vip.contentviewer.annotation.RubberStamp) {
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnRS : canDeleteOthersRS;
        } else if (o instanceof FileAttachment) {
            can = isAnnotationMine(o,currUserName) ? canDeleteOwnBL : canDeleteOthersBL;
        }

        if (debug) {
            if (can) {
                System.out.println("Acl:canDelete() CAN DELETE");
            } else {
                System.out.println("Acl:canDelete() CANNOT DELETE");
            }
        }
        return can;
    }

    /**
     * The place getters return the public fields as they stand at call time, so direct writes to
     * those fields are visible here.
     */
    public boolean canPlaceBO() {
        return canPlaceBO;
    }

    public boolean canPlaceHI() {
        return canPlaceHI;
    }

    public boolean canPlaceSN() {
        return canPlaceSN;
    }

    public boolean canPlaceTN() {
        return canPlaceTN;
    }

    public boolean canPlaceRS() {
        return canPlaceRS;
    }

    public boolean canPlaceBL() {
        return canPlaceBL;
    }

    /**
     * AU has no matching class in the type dispatch of the check methods, so this getter and the
     * public field are the only ways its place flag is read.
     */
    public boolean canPlaceAU() {
        return canPlaceAU;
    }

    /**
     * Returns the shared static version string, with no dependence on any instance's flags.
     */
    public static String getAclVersion() {
        return aclVersion;
    }
}
