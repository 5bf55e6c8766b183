/*
 * Maps drawing shape identifiers to names, and maps names to renderer objects from the shapes
 * package. An integer id becomes a name through a lookup in a static table. That table is filled
 * once when the class is initialized, and nothing in the class changes it afterwards. A name
 * becomes a Shape by lowercasing it and testing it against an ordered chain of exact and substring
 * matches; the first hit builds the renderer around the supplied ShapeProperties. The two methods
 * never call each other, but a caller can chain them: for example, id 22 gives "Can", which the
 * builder turns into a Can.
 */
package com.quanelix.office.officex.drawing.parse;

import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.drawing.render.shapes.Arc;
import com.quanelix.office.officex.drawing.render.shapes.BentConnector;
import com.quanelix.office.officex.drawing.render.shapes.Bevel;
import com.quanelix.office.officex.drawing.render.shapes.BlockArc;
import com.quanelix.office.officex.drawing.render.shapes.Brace;
import com.quanelix.office.officex.drawing.render.shapes.Bracket;
import com.quanelix.office.officex.drawing.render.shapes.BracketPair;
import com.quanelix.office.officex.drawing.render.shapes.Can;
import com.quanelix.office.officex.drawing.render.shapes.Chevron;
import com.quanelix.office.officex.drawing.render.shapes.CloudCallOut;
import com.quanelix.office.officex.drawing.render.shapes.Collate;
import com.quanelix.office.officex.drawing.render.shapes.Cube;
import com.quanelix.office.officex.drawing.render.shapes.CurvedLeftArrow;
import com.quanelix.office.officex.drawing.render.shapes.Delay;
import com.quanelix.office.officex.drawing.render.shapes.Diamond;
import com.quanelix.office.officex.drawing.render.shapes.DirectionalArrow;
import com.quanelix.office.officex.drawing.render.shapes.Display;
import com.quanelix.office.officex.drawing.render.shapes.Document;
import com.quanelix.office.officex.drawing.render.shapes.Donut;
import com.quanelix.office.officex.drawing.render.shapes.Ellipse;
import com.quanelix.office.officex.drawing.render.shapes.Extract;
import com.quanelix.office.officex.drawing.render.shapes.FlowChartOffPageConnector;
import com.quanelix.office.officex.drawing.render.shapes.FlowChartPreparation;
import com.quanelix.office.officex.drawing.render.shapes.FlowChartPunchedCard;
import com.quanelix.office.officex.drawing.render.shapes.FlowChartPunchedTape;
import com.quanelix.office.officex.drawing.render.shapes.FoldedCorner;
import com.quanelix.office.officex.drawing.render.shapes.Heart;
import com.quanelix.office.officex.drawing.render.shapes.Hexagon;
import com.quanelix.office.officex.drawing.render.shapes.HomePlate;
import com.quanelix.office.officex.drawing.render.shapes.InternalStorage;
import com.quanelix.office.officex.drawing.render.shapes.IsocelesTriangle;
import com.quanelix.office.officex.drawing.render.shapes.LightningBolt;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.drawing.render.shapes.MagneticDrum;
import com.quanelix.office.officex.drawing.render.shapes.MagneticTape;
import com.quanelix.office.officex.drawing.render.shapes.ManualInput;
import com.quanelix.office.officex.drawing.render.shapes.ManualOperation;
import com.quanelix.office.officex.drawing.render.shapes.Merge;
import com.quanelix.office.officex.drawing.render.shapes.Moon;
import com.quanelix.office.officex.drawing.render.shapes.MultiDocument;
import com.quanelix.office.officex.drawing.render.shapes.NoSmoking;
import com.quanelix.office.officex.drawing.render.shapes.NotchedArrow;
import com.quanelix.office.officex.drawing.render.shapes.Octagon;
import com.quanelix.office.officex.drawing.render.shapes.OnlineStorage;
import com.quanelix.office.officex.drawing.render.shapes.Or;
import com.quanelix.office.officex.drawing.render.shapes.Parallelogram;
import com.quanelix.office.officex.drawing.render.shapes.Pentagon;
import com.quanelix.office.officex.drawing.render.shapes.PictureFrame;
import com.quanelix.office.officex.drawing.render.shapes.Plus;
import com.quanelix.office.officex.drawing.render.shapes.PredefinedProcess;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.drawing.render.shapes.RoundedRectangle;
import com.quanelix.office.officex.drawing.render.shapes.Seal;
import com.quanelix.office.officex.drawing.render.shapes.SmileyFace;
import com.quanelix.office.officex.drawing.render.shapes.Sort;
import com.quanelix.office.officex.drawing.render.shapes.Star;
import com.quanelix.office.officex.drawing.render.shapes.StripedRightArrow;
import com.quanelix.office.officex.drawing.render.shapes.SummingJunction;
import com.quanelix.office.officex.drawing.render.shapes.Sun;
import com.quanelix.office.officex.drawing.render.shapes.Terminator;
import com.quanelix.office.officex.drawing.render.shapes.TextRectangle;
import com.quanelix.office.officex.drawing.render.shapes.Trapezoid;
import com.quanelix.office.officex.drawing.render.shapes.Triangle;
import com.quanelix.office.officex.drawing.render.shapes.WedgeRectCallOut;

import java.util.Hashtable;

/**
 * Holds only static members, so no instance is needed. The only shared state is the name table,
 * which every lookup reads and no method writes.
 */
public final class VMLParser
{
    /**
     * Returns the table name for an id, or null when the id has no entry. Ids 1 through 202 each
     * have exactly one entry, so 3 yields "Ellipse" while 0, any negative id and 203 all yield
     * null.
     */
    public static String getShapeType(int SBN_ShapeType)
    {
        // The int argument is boxed to Integer for both calls. A Hashtable cannot store null
        // values, so the null returned below always means the id is absent, never a stored empty
        // entry.
        if (shapeTypeNames.containsKey(SBN_ShapeType))
            return shapeTypeNames.get(SBN_ShapeType);
        else
            return null;
    }

    /**
     * Filled by an anonymous Hashtable subclass whose instance initializer runs the put calls, so
     * the whole table exists before either static method can run. Keys run contiguously from 1 to
     * 202 with one name each, so no put overwrites another; adding an id that is already present
     * would silently replace its name. Hashtable rejects null keys and null values, so every entry
     * must carry a real name. Its methods are synchronized, so lookups from several threads take
     * turns on this one instance.
     */
    private static Hashtable<Integer, String> shapeTypeNames = new Hashtable<Integer, String>()
    {
        // Declared because Hashtable is Serializable and the anonymous subclass is a new
        // serializable class. The value only identifies this subclass's serialized form.
        private static final long serialVersionUID = 1L;

        {
            // Basic Shapes
            put(1, "Rectangle");
            put(2, "RoundRectangle");
            put(3, "Ellipse");
            // Keys 1 through 23 form the basic group. Each name here, once lowercased, is what the
            // builder's chain compares against; for example, "Diamond" becomes "diamond" and
            // builds a Diamond.
            put(4, "Diamond");
            // Lowercases to "isocelestriangle", one of the three spellings the builder maps to an
            // IsocelesTriangle, alongside "triangle" and "isosceles triangle".
            put(5, "IsocelesTriangle");
            put(6, "RightTriangle");
            put(7, "Parallelogram");
            put(8, "Trapezoid");
            put(9, "Hexagon");
            put(10, "Octagon");
            put(11, "Plus");
            put(12, "Star");
            // "Arrow" above and "ThickArrow" here both contain "arrow" after lowercasing. The
            // builder therefore sends them into its arrow block, where neither matches an exact
            // test, so both become a right-pointing DirectionalArrow.
            put(13, "Arrow");
            put(14, "ThickArrow");
            put(15, "HomePlate");
            put(16, "Cube");
            put(17, "Balloon");
            put(18, "Seal");
            put(19, "Arc");
            put(20, "Line");
            put(21, "Plaque");
            put(22, "Can");
            put(23, "Donut");

            // Follow Me Text Shapes
            put(24, "TextSimple");
            // The text group continues at ids 136 through 175. The connector, block and flowchart
            // groups sit between the two ranges, so any range check on text ids must cover both
            // spans.
            put(25, "TextOctagon");
            put(26, "TextHexagon");
            put(27, "TextCurve");
            put(28, "TextWave");
            put(29, "TextRing");
            put(30, "TextOnCurve");
            put(31, "TextOnRing");

            // Callout.Line Connector Shapes
            put(32, "StraightConnector1");
            put(33, "BentConnector2");
            // Ids 34 to 36 lowercase to the three names the builder maps to a BentConnector. Id
            // 32, "StraightConnector1", lowercases to a name the builder draws as a Line.
            put(34, "BentConnector3");
            put(35, "BentConnector4");
            put(36, "BentConnector5");
            put(37, "CurvedConnector2");
            put(38, "CurvedConnector3");
            put(39, "CurvedConnector4");
            put(40, "CurvedConnector5");
            put(41, "Callout1");
            put(42, "Callout2");
            put(43, "Callout3");
            put(44, "AccentCallout1");
            put(45, "AccentCallout2");
            put(46, "AccentCallout3");
            put(47, "BorderCallout1");
            put(48, "BorderCallout2");
            put(49, "BorderCallout3");
            put(50, "AccentBorderCallout1");
            put(51, "AccentBorderCallout2");
            put(52, "AccentBorderCallout3");

            // Block Shapes
            put(53, "Ribbon");
            put(54, "Ribbon2");
            put(55, "Chevron");
            put(56, "Pentagon");
            put(57, "NoSmoking");
            put(58, "Seal8");
            // Lowercases to "seal16"; the builder strips the four-letter "seal" prefix, parses
            // "16" and builds a Seal with 16 points. Seal8, Seal32, Seal24 and Seal4 follow the
            // same path with their own numbers.
            put(59, "Seal16");
            put(60, "Seal32");
            put(61, "WedgeRectCallout");
            put(62, "WedgeRRectCallout");
            put(63, "WedgeEllipseCallout");
            put(64, "Wave");
            put(65, "FoldedCorner");
            put(66, "LeftArrow");
            put(67, "DownArrow");
            put(68, "UpArrow");
            put(69, "LeftRightArrow");
            put(70, "UpDownArrow");
            // Lowercases to "irregularseal1", which does not start with "seal". The builder's
            // seal-prefix branch therefore never applies to it, and no number is parsed from the
            // trailing digit.
            put(71, "IrregularSeal1");
            put(72, "IrregularSeal2");
            put(73, "LightningBolt");
            put(74, "Heart");
            put(75, "PictureFrame");
            put(76, "QuadArrow");
            put(77, "LeftArrowCallout");
            put(78, "RightArrowCallout");
            put(79, "UpArrowCallout");
            put(80, "DownArrowCallout");
            put(81, "LeftRightCallout");
            put(82, "UpDownArrowCallout");
            put(83, "QuadArrowCallout");
            put(84, "Bevel");
            put(85, "LeftBracket");
            put(86, "RightBracket");
            put(87, "LeftBrace");
            put(88, "RightBrace");
            put(89, "LeftUpArrow");
            put(90, "BentUpArrow");
            put(91, "BentArrow");
            put(92, "Seal24");
            put(93, "StripedRightArrow");
            put(94, "NotchedRightArrow");
            put(95, "BlockArc");
            put(96, "SmileyFace");
            put(97, "VerticalScroll");
            put(98, "HorizontalScroll");
            put(99, "CircularArrow");
            put(100, "NotchedCircularArrow");
            put(101, "UturnArrow");
            put(102, "CurvedRightArrow");
            // Of the curved arrows, only this one has its own renderer: "curvedleftarrow" matches
            // an exact test inside the arrow block. Ids 102, 104 and 105 fall through that block
            // to a right-pointing DirectionalArrow.
            put(103, "CurvedLeftArrow");
            put(104, "CurvedUpArrow");
            put(105, "CurvedDownArrow");
            // Lowercases to "cloudcallout", which the builder maps to a CloudCallOut; the builder
            // also accepts the shorter name "cloud" for the same renderer.
            put(106, "CloudCallout");
            put(107, "EllipseRibbon");
            put(108, "EllipseRibbon2");

            // Flowchart Shapes
            put(109, "FlowChartProcess");
            put(110, "FlowChartDecision");
            put(111, "FlowChartInputOutput");
            put(112, "FlowChartPredefinedProcess");
            put(113, "FlowChartInternalStorage");
            put(114, "FlowChartDocument");
            put(115, "FlowChartMultidocument");
            put(116, "FlowChartTerminator");
            put(117, "FlowChartPreparation");
            put(118, "FlowChartManualInput");
            put(119, "FlowChartManualOperation");
            put(120, "FlowChartConnector");
            put(121, "FlowChartPunchedCard");
            put(122, "FlowChartPunchedTape");
            put(123, "FlowChartSummingJunction");
            // "flowchartor" holds no "arrow" substring, so it skips the arrow block and reaches
            // its own exact test, which builds an Or.
            put(124, "FlowChartOr");
            put(125, "FlowChartCollate");
            put(126, "FlowChartSort");
            put(127, "FlowChartExtract");
            put(128, "FlowChartMerge");
            put(129, "FlowChartOfflineStorage");
            put(130, "FlowChartOnlineStorage");
            put(131, "FlowChartMagneticTape");
            // The builder draws this flowchart shape as a Can, sharing the branch used for id 22.
            put(132, "FlowChartMagneticDisk");
            put(133, "FlowChartMagneticDrum");
            // Ids 134 and 135 carry distinct names. After lowercasing, the builder maps
            // "flowchartdilay" to a Display and "flowchartdelay" to a Delay, so the two ids draw
            // different shapes.
            put(134, "FlowChartDilay");
            put(135, "FlowChartDelay");

            // Follow Me Text Shapes
            put(136, "TextPlainText");
            // The entry just above, id 136, is the only name in the table containing
            // "textplaintext". That name makes the builder return null instead of a Shape, so it
            // needs a null check downstream.
            put(137, "TextStop");
            put(138, "TextTriangle");
            put(139, "TextTriangleInverted");
            put(140, "TextChevron");
            put(141, "TextChevronInverted");
            put(142, "TextRingInside");
            put(143, "TextRingOutside");
            put(144, "TextArchUpCurve");
            put(145, "TextArchDownCurve");
            put(146, "TextCircleCurve");
            put(147, "TextButtonCurve");
            put(148, "TextArchUpPour");
            put(149, "TextArchDownPour");
            put(150, "TextCirclePour");
            put(151, "TextButtonPour");
            put(152, "TextCurveUp");
            put(153, "TextCurveDown");
            put(154, "TextCascadeUp");
            put(155, "TextCascadeDown");
            put(156, "TextWave1");
            put(157, "TextWave2");
            put(158, "TextWave3");
            put(159, "TextWave4");
            put(160, "TextInflate");
            put(161, "TextDeflate");
            put(162, "TextInflateBottom");
            put(163, "TextDeflateBottom");
            put(164, "TextInflateTop");
            put(165, "TextDeflateTop");
            put(166, "TextDeflateInflate");
            put(167, "TextDeflateInflateDeflate");
            put(168, "TextFadeRight");
            put(169, "TextFadeLeft");
            put(170, "TextFadeUp");
            put(171, "TextFadeDown");
            put(172, "TextSlantUp");
            put(173, "TextSlantDown");
            put(174, "TextCanUp");
            put(175, "TextCanDown");

            // More Flowchart Shapes
            put(176, "FlowChartAlternateProcess");
            // Lowercases to "flowchartoffpageconnector", which the builder maps to a
            // FlowChartOffPageConnector; the spaced form "flowchart: offpage connector" reaches
            // the same renderer.
            put(177, "FlowChartOffpageConnector");

            // Callout.Line Shapes
            put(178, "Callout90");
            put(179, "AccentCallout90");
            put(180, "BorderCallout90");
            put(181, "AccentBorderCallout90");

            // Block Shapes
            put(182, "LeftRightUpArrow");
            // Sun and Moon each lowercase to a name with its own exact test in the builder,
            // producing a Sun and a Moon respectively.
            put(183, "Sun");
            put(184, "Moon");
            // Lowercases to "bracketpair", which builds a BracketPair. The single left and right
            // brackets and braces from ids 85 to 88 have their own branches, each passing a
            // boolean that picks the side.
            put(185, "BracketPair");
            put(186, "BracePair");
            put(187, "Seal4");
            put(188, "DoubleWave");

            // Action Button Shapes
            put(189, "ActionButtonBlank");
            // None of the lowercased action-button names from 189 to 200 contains "arrow" or
            // "textplaintext", and none equals a tested name. The builder therefore turns every
            // one of them into a plain Rectangle.
            put(190, "ActionButtonHome");
            put(191, "ActionButtonHelp");
            put(192, "ActionButtonInformation");
            put(193, "ActionButtonForwardNext");
            put(194, "ActionButtonBackPrevious");
            put(195, "ActionButtonEnd");
            put(196, "ActionButtonBeginning");
            put(197, "ActionButtonReturn");
            put(198, "ActionButtonDocument");
            put(199, "ActionButtonSound");
            // The two entries after this one close the table. "TextBox" lowercases to "textbox",
            // which the builder turns into a TextRectangle; the exact name "text" instead yields a
            // Trapezoid.
            put(200, "ActionButtonMovie");

            // Host control
            put(201, "HostControl");

            // Text Box Shape
            put(202, "TextBox");

        }
    };

    /**
     * Builds the renderer for a shape name, matching without regard to case. It has three kinds of
     * outcome. It returns null only for names containing "textplaintext", so callers must handle a
     * missing shape. A name matching no test becomes a plain Rectangle rather than an error. A
     * name that is "seal" followed by a non-empty suffix other than an integer throws
     * NumberFormatException from the seal branch; for example, "seal8x" throws, while "seal16"
     * builds a Seal with 16 and "seal" alone becomes a plain Rectangle. A null name throws before
     * any test. The rectangle branch dereferences sp, so
     * sp must not be null for "rectangle" or "rect". The test order matters, because the first
     * match wins. Any new name that contains "arrow" has to be handled inside the arrow block, or
     * the later tests will never see it.
     */
    public static Shape getShapeFromName(String name, ShapeProperties sp) throws InterruptedException
    {
        name = name.toLowerCase();
        // A substring test, so it captures every name holding "arrow" anywhere, such as
        // "leftrightarrow", "quadarrow" or "uturnarrow". None of those equals an inner test, so
        // each leaves through the last else as a right-pointing DirectionalArrow.
        if (name.contains("arrow"))
        {
            // Each direction accepts a joined and a spaced spelling; "down arrow" still arrives
            // here because the enclosing test only looks for the substring. The chosen direction
            // is passed to DirectionalArrow as a lowercase word.
            if (name.equals("downarrow") || name.equals("down arrow"))
                return new DirectionalArrow(sp, "down");
            else if (name.equals("leftarrow") || name.equals("left arrow"))
                return new DirectionalArrow(sp, "left");
            else if (name.equals("rightarrow") || name.equals("right arrow"))
                return new DirectionalArrow(sp, "right");
            else if (name.equals("uparrow") || name.equals("up arrow"))
                return new DirectionalArrow(sp, "up");
            else if (name.equals("curvedleftarrow"))
                return new CurvedLeftArrow(sp);
            else if (name.equals("notchedrightarrow"))
                return new NotchedArrow(sp);
            else if (name.equals("stripedrightarrow"))
                return new StripedRightArrow(sp);
            else
                return new DirectionalArrow(sp, "right");
        }

        else if (name.equals("arc"))
            return new Arc(sp);
        else if (name.equals("bentconnector3") || name.equals("bentconnector4") || name.equals("bentconnector5"))
            return new BentConnector(sp);
        else if (name.equals("bevel"))
            return new Bevel(sp);
        else if (name.equals("blockarc"))
            return new BlockArc(sp);
        else if (name.equals("leftbrace"))
            return new Brace(sp, true);
        else if (name.equals("rightbrace"))
            return new Brace(sp, false);
        else if (name.equals("rightbracket"))
            return new Bracket(sp, false);
        else if (name.equals("leftbracket"))
            return new Bracket(sp, true);
        else if (name.equals("bracketpair"))
            return new BracketPair(sp);
        else if (name.equals("can") || name.equals("flowchartmagneticdisk"))
            return new Can(sp);
        else if (name.equals("chevron"))
            return new Chevron(sp);
        else if (name.equals("cloudcallout") || name.equals("cloud"))
            return new CloudCallOut(sp);
        else if (name.equals("flowchartcollate"))
            return new Collate(sp);
        else if (name.equals("cube"))
            return new Cube(sp);
        else if (name.equals("flowchartdelay") || name.equals("flowchart: delay"))
            return new Delay(sp);
        else if (name.equals("diamond"))
            return new Diamond(sp);
        else if (name.equals("flowchartdocument") || name.equals("flowchart: document"))
            return new Document(sp);
        else if (name.equals("donut"))
            return new Donut(sp);
        else if (name.equals("ellipse") || name.equals("oval"))
            return new Ellipse(sp);
        else if (name.equals("flowchartextract") || name.equals("flowchart: extract"))
            return new Extract(sp);
        else if (name.equals("flowchartmanualinput") || name.equals("flowchart: manual input"))
            return new ManualInput(sp);
        else if (name.equals("flowchartmanualoperation") || name.equals("flowchart: manual operation"))
            return new ManualOperation(sp);
        else if (name.equals("flowchartdisplay") || name.equals("flowchart: display") || name.equals("flowchartdilay")
                || name.equals("flowchart: dilay"))
            return new Display(sp);
        else if (name.equals("flowchartoffpageconnector") || name.equals("flowchart: offpage connector"))
            return new FlowChartOffPageConnector(sp);
        else if (name.equals("flowchartpreparation") || name.equals("flowchart: preperation"))
            return new FlowChartPreparation(sp);
        else if (name.equals("flowchartpunchedcard") || name.equals("flowchart: punched card"))
            return new FlowChartPunchedCard(sp);
        else if (name.equals("flowchartpunchedtape") || name.equals("flowchart: punched tape"))
            return new FlowChartPunchedTape(sp);
        else if (name.equals("foldedcorner"))
            return new FoldedCorner(sp);
        else if (name.equals("heart"))
            return new Heart(sp);
        else if (name.equals("hexagon"))
            return new Hexagon(sp);
        else if (name.equals("homeplate"))
            return new HomePlate(sp);
        else if (name.equals("flowchartinternalstorage") || name.equals("flowchart: internal storage"))
            return new InternalStorage(sp);
        else if (name.equals("triangle") || name.equals("isocelestriangle") || name.equals("isosceles triangle"))
            return new IsocelesTriangle(sp);
        else if (name.equals("lightningbolt"))
            return new LightningBolt(sp);
        else if (name.equals("line"))
            return new Line(sp);
        else if (name.equals("flowchartmagneticdrum") || name.equals("flowchart: magnetic drum"))
            return new MagneticDrum(sp);
        else if (name.equals("flowchartmagnetictape") || name.equals("flowchart: magnetic tape"))
            return new MagneticTape(sp);
        else if (name.equals("flowchartmerge") || name.equals("flowchart: chart merge"))
            return new Merge(sp);
        else if (name.equals("moon"))
            return new Moon(sp);
        else if (name.equals("flowchartmultidocument") || name.equals("flowchart: multidocument"))
            return new MultiDocument(sp);
        else if (name.equals("nosmoking"))
            return new NoSmoking(sp);
        else if (name.equals("octagon"))
            return new Octagon(sp);
        else if (name.equals("flowchartonlinestorage") || name.equals("flowchart: online storage"))
            return new OnlineStorage(sp);
        else if (name.equals("flowchartor"))
            return new Or(sp);
        else if (name.equals("parallelogram"))
            return new Parallelogram(sp);
        else if (name.equals("pentagon") || name.equals("regular pentagon"))
            return new Pentagon(sp);
        else if (name.equals("pictureframe"))
            return new PictureFrame(sp);
        else if (name.equals("plus") || name.equals("cross"))
            return new Plus(sp);
        else if (name.equals("flowchartpredefinedprocess") || name.equals("flowchart: predefined process"))
            return new PredefinedProcess(sp);
        else if (name.equals("rectangle") || name.equals("rect"))
        {
            // a rectangle with embedded content is drawn as a picture frame
            if (sp.embedTarget != null)
                return new PictureFrame(sp);
            // Refers to the same Rectangle class the import brings in, so this branch and the
            // final fallback build the same type. For "rect" and "rectangle", the only difference
            // is the embedTarget check above, which turns an embedded rectangle into a
            // PictureFrame.
            return new com.quanelix.office.officex.drawing.render.shapes.Rectangle(sp);
        }
        else if (name.equals("roundedrectangle") || name.equals("roundrect"))
            return new RoundedRectangle(sp);
        else if (name.startsWith("seal") && name.length() > 4)
            return new Seal(sp, Integer.parseInt(name.substring(4)));
        else if (name.equals("smileyface"))
            return new SmileyFace(sp);
        else if (name.equals("straightconnector1"))
            return new Line(sp);
        else if (name.equals("flowchartsort"))
            return new Sort(sp);
        else if (name.equals("star"))
            return new Star(sp);
        else if (name.equals("flowchartsummingjunction"))
            return new SummingJunction(sp);
        else if (name.equals("sun"))
            return new Sun(sp);
        else if (name.equals("flowchartterminator") || name.equals("flowchart: terminator"))
            return new Terminator(sp);
        else if (name.equals("text"))
            return new Trapezoid(sp);
        else if (name.equals("textbox"))
            return new TextRectangle(sp);
        else if (name.equals("trapezoid"))
            return new Trapezoid(sp);
        else if (name.equals("righttriangle") || name.equals("right triangle") || name.equals("rttriangle"))
            return new Triangle(sp);
        else if (name.equals("wedgerectcallout"))
            return new WedgeRectCallOut(sp);
        else if (name.contains("textplaintext"))
            return null;
        else
            return new Rectangle(sp);
    }
}
