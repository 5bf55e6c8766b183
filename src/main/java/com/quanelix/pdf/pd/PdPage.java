package com.quanelix.pdf.pd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDouble;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;
import com.quanelix.pdf.cos.CosStream;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PdPage
{
  private final PdDocument document;
  private final CosDictionary dictionary;

  /**
   * Creates a new page with the specified width and height.
   */
  public PdPage(PdDocument parent, double width, double height)
  {
    this.document = parent;
    this.dictionary = new CosDictionary();
    // MediaBox, TrimBox and CropBox start identical, with the origin at 0,0.
    setPageRectangle(0, 0, width, height);
    this.dictionary.put("Type", new CosName("Page"));
  }
  
  /**
   * Set the rectangle defining the page's MediaBox, TrimBox and CropBox.
   */
  public void setPageRectangle(double ll_x, double ll_y, double ur_x, double ur_y)
  {
    CosArray rect = new CosArray();
    rect.add(new CosDouble(ll_x));
    rect.add(new CosDouble(ll_y));
    rect.add(new CosDouble(ur_x));
    rect.add(new CosDouble(ur_y));
    this.dictionary.put("MediaBox", rect);
    // TrimBox and CropBox get clones so that later edits to one box array do not change the
    // others.
    this.dictionary.put("TrimBox", rect.cloneCosObj());
    this.dictionary.put("CropBox", rect.cloneCosObj());
  }
  
  /**
   * Create an existing page for the provided document, based on the provided dictionary
   * The dicitionary may be an indirect dict in the document, or a mutable copy.
   * 
   * @param parent The document to operate on
   * @param pageDict page dictionary for the document
   */
  PdPage(PdDocument parent, CosDictionary pageDict)
  {
    this.document = parent;
    this.dictionary = pageDict;
  }
  
  public CosDictionary getDictionary()
  {
    return dictionary;
  }

  /**
   * Rotate this page by the specified angle, added to its current rotation.
   */
  public void rotate(PdRotationAngle angle) throws CosException, PdException
  {
  int degrees = getRotation().degrees;
  
  // The sum can exceed 360, e.g. 270 plus 180 stores 450; getRotation normalises it on read.
  degrees += angle.degrees;

  dictionary.put("Rotate", new CosInt(degrees));
  dictionary.markAsModified();
  }
  
  public PdRotationAngle getRotation() throws CosException, PdException
  {
  // Rotate may be inherited from an ancestor page-tree node, so it is resolved through PageTree
  // rather than read from this dictionary.
  CosObject rotateObj = PageTree.resolveInherited(this.getDocument().getCosDocument(), dictionary, "Rotate");
  int degrees = 0;
  if (rotateObj instanceof CosInt)
    degrees = ((CosInt)rotateObj).getValue();
  
  return PdRotationAngle.fromDegrees(degrees);
  }
  
  /*
   * Get the content stream(s) for this page
   * Note that if no content stream has been set, yet,
   * the result will contain no byte arrays.
   */
  public byte[][] getContentStream() throws CosException, PdException
  {
    return getContentStreams(true);
  }
  
  private byte[][] getContentStreams(boolean decompress) throws CosException, PdException
  {
  CosObject contents = getDocument().getCosDocument().resolveIndirect(getDictionary().get("Contents"));
  if (contents instanceof CosStream)
  {
    CosStream contentStream = (CosStream)contents;
    return new byte[][] {decompress ? contentStream.getUncompressedStreamBytes() : contentStream.getCompressedBytes()};
  }
  if (contents instanceof CosArray)
  {
    CosArray contentsArray = (CosArray)contents;
    byte[][] ret = new byte[contentsArray.length()][];
    for(int i = 0; i < contentsArray.length(); i++)
    {
    CosStream contentStream = (CosStream)getDocument().getCosDocument().resolveIndirect(contentsArray.getAt(i));
    ret[i] = decompress ? contentStream.getUncompressedStreamBytes() : contentStream.getCompressedBytes();
    }
    return ret;
  }
  
  // A missing or unrecognised Contents value yields an empty array rather than null.
  return new byte[0][];
  }

  /**
   * Get the document that owns this page.
   * @return the owning document
   * @throws PdException if this page is not associated with a document
   */
  PdDocument getDocument() throws PdException
  {
  if (document == null)
    throw new PdException("This operation requires the page to be associated with a document.");
  return this.document;
  }

  /**
   * Insert the given image into this page. Unless fitToPage is set, the page is resized
   * to the image; otherwise the image is scaled down to fit within the page margins.
   */
  public void insertImage(byte[] imageData, boolean fitToPage) throws CosException, PdException
  {
  CosStream imageObject = ImageConverter.createImageStream(imageData);
  // The image must be appended before its reference is taken for the XObject resource entry.
  this.getDocument().getCosDocument().appendObject(imageObject);
  
  CosRef imageObjectRef = imageObject.getRef();
  
  CosDictionary xobjectDict = getOrCreateResourceDictionary("XObject");
  
  String imageName = uniqueResourceName("RmIm", xobjectDict);
  xobjectDict.put(imageName, imageObjectRef);
  
  CosArray contents = getOrCreateContentArray(this.dictionary);
  
  // Create content for the image
  CosDictionary dictionary = new CosDictionary();
  double width = ((CosInt)imageObject.getDictionary().get("Width")).getValue();
  double height = ((CosInt)imageObject.getDictionary().get("Height")).getValue();
  // Without fitToPage the page takes the image's pixel size, one pixel per point.
  if (!fitToPage)
    this.setPageRectangle(0, 0, width, height);
  CosArray rect = getPageRectangle();
  if (rect == null)
    rect = (CosArray)PageTree.resolveInherited(this.getDocument().getCosDocument(), this.dictionary, "MediaBox");
  double pageWidth = Math.abs(CosObject.getNumericValue(rect.getAt(2)) - CosObject.getNumericValue(rect.getAt(0)));
  double pageHeight = Math.abs(CosObject.getNumericValue(rect.getAt(3)) - CosObject.getNumericValue(rect.getAt(1)));
  
  double margin_x = 18;               // One quarter of an inch
  double margin_y = 18;
  
  double availableWidth = pageWidth - (2 * margin_x);      // 0.5 inch margins
  double availableHeight = pageHeight - (2 * margin_y);
  
  if (fitToPage)
  {
    // Only downscaling happens: the larger of the two ratios keeps the aspect ratio, e.g. a
    // 1000x500 image on a 612x792 page has 576x756 available, ratio 1.736, giving about 576x288.
    if (availableWidth < width || availableHeight < height)
    {
    double ratioX = width / availableWidth;
    double ratioY = height / availableHeight;
    
    double ratio = Math.max(ratioX, ratioY);
    width /= ratio;
    height /= ratio;
    }
  }
  
  // Centres the image on the whole page; the margins only limit its size.
  double x = (pageWidth - width) / 2;
  double y = ((pageHeight - height) / 2);
  
  byte[] drawImageData = buildImageContent(imageName, width, height, x, y);
  dictionary.put("Length", drawImageData.length);
  CosStream drawImageStream = new CosStream(dictionary, drawImageData, null, null);
  this.getDocument().getCosDocument().appendObject(drawImageStream);
  contents.add(drawImageStream.getRef());
  }

  private CosArray getOrCreateContentArray(CosDictionary dict) throws PdException, CosException
  {
  CosObject contentKey = getDocument().getCosDocument().resolveIndirect(dict.get("Contents"));
  CosArray contents = null;
  if (contentKey == null)
  {
    // Page has no content stream yet, create a new one
    contents = new CosArray();
    dict.put("Contents", contents);
  }
  else if (contentKey instanceof CosStream)
  {
    // Create a new array with this single stream as first and only entry
    contents = new CosArray();
    // Wraps an existing single stream into an array so that further streams can be appended after
    // the original content.
    contents.add(dict.get("Contents"));
    dict.put("Contents", contents);
  }
  else if (contentKey instanceof CosArray)
  {
    // Append content stream to the existing array
    contents = (CosArray)contentKey;
  }
  // Returns null when Contents is some other type, which makes insertImage fail on add.
  return contents;
  }

  public CosArray getPageRectangle()
  {
  if (dictionary.contains("MediaBox"))
    return (CosArray)dictionary.get("MediaBox");
  else if (dictionary.contains("TrimBox"))
    return (CosArray)dictionary.get("TrimBox");
  else if (dictionary.contains("CropBox"))
    return (CosArray)dictionary.get("CropBox");
  else
    return null;
  }

  private byte[] buildImageContent(String imageName, double width, double height, double x, double y)
  {
  DecimalFormat format = new DecimalFormat("#.##");
  DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
  // Forces a dot as decimal separator so locales that use a comma still produce valid PDF numbers.
  dfs.setDecimalSeparator('.');
  format.setDecimalFormatSymbols(dfs);
  
  StringBuilder s = new StringBuilder();
  // The cm matrix scales the unit image square to width by height and translates it to x,y; for
  // example width 576, height 288 at 18,252 gives "576 0 0 288 18 252 cm".
  s.append("q ").append(format.format(width)).append(" 0 0 ").append(format.format(height)).append(" ");
  s.append(format.format(x)).append(" ").append(format.format(y)).append(" cm\r\n");
  s.append("/").append(imageName).append(" Do Q");
  
  return s.toString().getBytes();
  }

  private String uniqueResourceName(String prefix, CosDictionary dict) throws PdException
  {
  // Tries prefix_0 upward and returns the first name not already in the dictionary.
  for(int i = 0; i < 65535 ; i++)
  {
    String name = prefix + "_" + i;
    if (!dict.contains(name))
    {
    return name;
    }
  }
  
  throw new PdException("Could not generate an unique name for a " + prefix + " resource");
  }

  private CosDictionary getOrCreateResourceDictionary(String resourceType) throws CosException, PdException
  {
  CosObject value = PageTree.resolveInherited(getDocument().getCosDocument(), dictionary, "Resources");
  // A new Resources dictionary is put on this page only; inherited resources found here are
  // modified in place on the ancestor.
  CosDictionary resources = (CosDictionary)value;
  if (resources == null)
  {
    // Create a new empty set of resources
    resources = new CosDictionary();
    this.dictionary.put("Resources", resources);
  }
  
  CosDictionary ret;
  
  if (!resources.contains(resourceType))
  {
    ret = new CosDictionary();
    resources.put(resourceType, ret);
  }
  else
    ret = (CosDictionary)getDocument().getCosDocument().resolveIndirect(resources.get(resourceType));
  return ret;
  }

  /**
   * Create a hash representation of the content stream of this page
   */
 public String getDigest() throws PdException, CosException 
  {
    try
    {
      // Compressed bytes are hashed, so the digest reflects the stored encoding; all content
      // streams are hashed in order, and a page with no content hashes no bytes.
      byte[][] content = getContentStreams(false);
    MessageDigest md = MessageDigest.getInstance("MD5");
    for (byte[] part : content)
      md.update(part);
    byte[] digest = md.digest();
    
    // Formats as 32 uppercase hex digits, zero-padded for leading zero bytes.
    return String.format("%032X", new BigInteger(1, digest));
    }
    catch(NoSuchAlgorithmException ex)
    {
      // Could not get MD5 implementation
    throw new PdException("Could not calculate hash for a page");
    }
  }
}
