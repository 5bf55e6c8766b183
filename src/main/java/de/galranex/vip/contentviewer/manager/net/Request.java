package de.galranex.vip.contentviewer.manager.net;

import java.io.Serializable;

/**
 * <p>Description: Request class is a holder class to hold command type,
 * serializable data and status code to
 * communicate with the server.</p>
 */

public class Request implements java.io.Serializable {

   /**
    * Client and server must have the same value. If it differs, deserializing a Request throws
    * InvalidClassException.
    */
   private static final long serialVersionUID = -2539210253498512498L;

   /**
	* OK status, means everything is ok
	*/
   public final static int OK           = 0;
   /**
	*
	* Status showing that transferring is not finished.
	*
	*/
   public final static int MORE         = 1;

   /**
	*
	* Error status.
	*
	*/
   public final static int ERROR        = 2;

   /**
	*
	* Warning status.
	*
	*/
   public final static int WARNING      = 3;


   /**
	*
	* Timeout status.
	*
	*/
   public final static int TIMEOUT      = 4;

   /**
	*
	* Command Type. It defines the type of request to the server.
	*
	*/
   private int command;

   /**
	*
	* Status code for the request. Will use for the protocol with the server.
	*
	*/
   private int    status     = OK;

   /**
	*
	* Data for the request.
	*
	*/
   private Serializable cmdData;


   /**
	*
	* @param _status status code.
	*/
   public void setStatus(int _status){

	  status = _status;

   }

   /**
	*
	* @param _command set command code.
	*/
   public void setCommand(int _command){

	  command = _command;

   }

   /**
	*
	* @param _data set request data.
	*/
   public void setData(Serializable _data){

	  cmdData = _data;

   }

   /**
	*
	* returns the command code.
	*/
   public int getCommand(){

	  return command;

   }

   /**
	*
	* returns the status code.
	*/
   public int getStatus(){

	  return status;

   }

   /**
	*
	* returns the data.
	*/
   public Serializable getData(){

	  return cmdData;

   }

   /**
	*
	* Gives an textual representation to this object.
	* @return <code>String</code> representation of this object.
	*/
   public String toString(){
	  // Status is not included in this text.
	  return "Request[command=" + command + ", data=" + cmdData + "]";
   }


   protected void finalize(){

	  cmdData = null;

   }


}
