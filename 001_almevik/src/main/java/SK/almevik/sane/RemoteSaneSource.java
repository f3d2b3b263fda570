/*
 * Drives one device through a SANE network daemon, using the control streams and result code of a
 * shared SaneConnection. The device strings are read at construction. The first call that needs
 * option data opens the device and caches its option descriptors, which getOption and setOption
 * then use to build SANE_NET_CONTROL_OPTION requests and decode the replies; the named helpers
 * such as setResolution and setFrame map onto those two calls by option name. startProduction
 * starts a scan, reads line records from a second socket at the port the daemon returns, and turns
 * each full line into pixel rows for registered ImageConsumer objects. The open, option and start
 * requests read their whole reply before checking the status, which keeps the shared stream
 * aligned for the next request.
 */
package SK.almevik.sane;

import SK.almevik.morena.MorenaOptionsDescriptor;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One instance stands for one device reached through a daemon connection. It holds the device
 * strings, the open handle and the cached option table, and pushes scanned lines to ImageConsumer
 * objects. Most public methods that need option data call open() first while handle is -1.
 */
class RemoteSaneSource extends NetBase implements SaneSource, SaneConstants{

    	/**
    	 * Device name as read from the stream; SANE_NET_OPEN sends it to pick the device, and
    	 * toString shows it in brackets after the model.
    	 */
    	private String			name;
    	private String			vendor;
    	private String			model;
    	private	String			type;
    	/**
    	 * Number of descriptors announced by the last SANE_NET_GET_OPTION_DESCRIPTORS reply.
    	 */
    	private int	   			optionsCount;
    	/**
    	 * Daemon handle for the opened device. -1 means not open; this is what triggers the lazy
    	 * open() calls, and close() and a refused open both restore it.
    	 */
    	private int    			handle = -1;
    	/**
    	 * Consumers that receive pixel rows; stays null until addConsumer first runs, so the
    	 * consumer methods check for null.
    	 */
    	private Vector			consumers;
    	private boolean 		uiVisible;
    	
    	/**
    	 * Descriptor table indexed by option number; getOption and setOption send that same index
    	 * and take type and size from the entry. Each open() replaces it whole.
    	 */
    	private SaneOptionDescriptor[] optionDescriptors;
    	
		/**
		 * When true, a SANE_STATUS_UNSUPPORTED reply and an out-of-range option index give a null
		 * result instead of a SaneException.
		 */
		private boolean	maskUnsupportedCapabilityException = true;
		/**
		 * When true, setting an option that lacks SANE_CAP_SOFT_SELECT, or that the daemon answers
		 * with SANE_STATUS_INVAL, gives null instead of an exception.
		 */
		private boolean maskBadValueException = true;

		/**
		 * Shared connection: its streams and socket are copied into the inherited fields, and
		 * every reply status is stored in it through setResultCode.
		 */
		private SaneConnection saneConnection;
		
		/**
		 * Reads the four device strings (name, vendor, model, type) in that order from the
		 * connection's input, so the caller must have the stream positioned at a device entry.
		 * Trace indentation grows by 3 on entry and shrinks by 3 on every exit, including the
		 * rethrow path, so nested traced calls print deeper.
		 */
		RemoteSaneSource(SaneConnection saneConnection) throws IOException{
	        try{
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.RemoteSaneSource(...)");
	            	in = saneConnection.in;
	            	out = saneConnection.out;
	            	socket = saneConnection.socket;
	            	this.saneConnection = saneConnection;
	            
		            name = readString();
		            vendor = readString();
		            model = readString();
		            type = readString();
		            if(debug){
		                System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   name=\"" + name + "\", vendor=\"" + vendor + "\", model=\"" + model + "\", type=\"" + type + "\"");
		            }
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-");
		        }catch( IOException e ){
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
		            throw e;
		        }
		}
		
    /**
     * Opens the device unless a handle is held, then caches its option descriptors. Called
     * lazily while handle is -1, and by setOption when the options changed. A nonzero status is
     * raised only after handle and resource have been read, so the reply is fully consumed.
     */
    void open() throws SaneException, IOException{
        try{
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.open()");
            	// A held handle skips SANE_NET_OPEN, so calling open() again only re-reads the
            	// descriptors; setOption relies on this to refresh the table.
            	if(handle == -1){
            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_OPEN(\"" + name + "\")");
            	
	            writeWord(SANE_NET_OPEN);
	            writeString(name);
	            // Reply order is status, handle, resource string; all three are read before the
	            // status check so the next request starts at a fresh reply.
	            saneConnection.setResultCode(readWord());
	            handle = readWord();
	            String resource = readString();
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", handle=" + handle + ", resource=\"" + resource + "\"");
	            if(saneConnection.getResultCode() != SANE_STATUS_GOOD){
	                // The handle is reset so the lazy callers retry the open next time instead of
	                // using a handle the daemon refused.
	                handle = -1;
	                throw new SaneException(saneConnection.getResultCode());
	            }
            	}
        		
            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_GET_OPTION_DESCRIPTORS(" + handle + ")");
            
	            writeWord(SANE_NET_GET_OPTION_DESCRIPTORS);
	            writeWord(handle);
	            // readCount rejects a negative count with an IOException, rather than letting the
	            // loop silently run zero times and leave an empty table.
	            optionsCount = readCount();
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", count=" + optionsCount);
	            	Vector descriptors = new Vector();
	            	for( int i = 0; i < optionsCount; i++ ){;
					// pointer word preceding each descriptor
					readWord();
					SaneOptionDescriptor od = new SaneOptionDescriptor();
			            od.name = readString();
			            od.title = readString();
			            od.description = readString();
			            // The type is also kept in a local because the range branch needs it to
			            // choose between fixed-point and integer bounds.
			            int type = (od.type = readWord());
			            od.unit = readWord();
			            od.size = readWord();
			            od.cap = readWord();
			            // Each constraint kind has its own wire layout, read in full here so the
			            // next descriptor starts in the right place. A kind not listed reads
			            // nothing more and leaves the constraint unset.
			            int constraintType = readWord();
			            switch( constraintType ){
				            case SANE_CONSTRAINT_NONE:
				                break;
				            case SANE_CONSTRAINT_RANGE:
				            	// A range is preceded by a pointer word, after which the min, max
				            	// and quantization words follow in that order; Java evaluates the
				            	// constructor arguments left to right, so they land in that order.
				            	readWord();
				            	if(type==SANE_TYPE_FIXED){
				            		// Fixed values carry 16 fractional bits, so each bound is
				            		// divided by 65536; for example a word of 19660800 becomes
				            		// 300.0 and 98304 becomes 1.5.
				            		od.constraint = new MorenaOptionsDescriptor.DoubleRange(readWord()/65536.0, readWord()/65536.0, readWord()/65536.0);
				            	}else{
				            		od.constraint = new MorenaOptionsDescriptor.IntRange(readWord(), readWord(), readWord());
				            	};
				                break;
				            case SANE_CONSTRAINT_WORD_LIST:
				                // Skips the pointer word. The word list is stored as a raw int
				                // array, unscaled even for fixed-point options.
				                readWord();
				
				                int length = readWord();
				                od.constraint = readWords(length);
				                break;
				            case SANE_CONSTRAINT_STRING_LIST:
				                // A string list has no pointer word here; the count comes first
				                // and each entry is then read with readString.
				                length = readCount();
				                Vector strings = new Vector();
				                for( int j = 0; j < length; j++ )
				                    strings.addElement(readString());
				                String[] list2 = new String[strings.size()];
				                strings.copyInto(list2);
				                od.constraint = list2;
				                break;
			            }
					
					descriptors.addElement(od);
					if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      " + od);
				}				
	            // optionDescriptors is replaced only after every descriptor has been read, so an
	            // IOException midway leaves the previous table in place while optionsCount already
	            // holds the new count.
	            optionDescriptors = new SaneOptionDescriptor[descriptors.size()];
	            descriptors.copyInto(optionDescriptors);
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-");
	        }catch( IOException e ){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }catch(SaneException e){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }
    }
    
    /**
     * Reads one word as an element count and throws IOException when it is negative, so a corrupt
     * reply cannot drive a loop or an array size below zero.
     */
    private int readCount() throws IOException{
        int count = readWord();
        if(count < 0){
            throw new IOException("Invalid count " + count);
        }
        return count;
    }

    /**
     * Reads count words into an array of exactly count entries. The buffer starts at no more than
     * 256 entries and doubles only as words actually arrive, so a large count in a bad reply costs
     * memory only as far as the stream delivers data. For count 1000 it grows 256, 512, 1000;
     * count 0 gives an empty array.
     */
    private int[] readWords(int count) throws IOException{
        if(count < 0){
            throw new IOException("Invalid word count " + count);
        }
        int[] words = new int[Math.min(count, 256)];
        for(int i=0; i<count; i++){
            if(i == words.length){
                // The doubling is done in long and capped at count, so the last growth lands on
                // exactly count entries and the size never overflows int.
                int[] grown = new int[(int)Math.min((long)count, 2L*words.length)];
                System.arraycopy(words, 0, grown, 0, i);
                words = grown;
            }
            words[i] = readWord();
        }
        return words;
    }

    /**
     * Sends SANE_NET_CLOSE only while a handle is held, so a second call sends nothing.
     */
    void close() throws IOException{
        try{
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.close()");
            	if(handle != -1){
	            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_CLOSE(" + handle + ")");

		            writeWord(SANE_NET_CLOSE);
		            writeWord(handle);
		            // The single reply word is read and dropped to keep the stream aligned; handle
		            // is cleared only after it arrives, so an IOException leaves handle set.
		            readWord();
		            handle = -1;
	            };
            
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-");
        }catch( IOException e ){
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
            throw e;
        }
    }
    
    public String toString(){
        return model + " [" + name + "]";
    }
    
    /**
     * Returns the previous setting so a caller can switch masking off for one call and restore it
     * afterwards.
     */
    public boolean maskUnsupportedCapabilityException(boolean mask){
		boolean	previousValue = maskUnsupportedCapabilityException;
    	maskUnsupportedCapabilityException = mask;
		return previousValue;
    }
    
    /**
     * Same pattern as maskUnsupportedCapabilityException, for the flag that governs non-settable
     * options and SANE_STATUS_INVAL replies.
     */
    public boolean maskBadValueException(boolean mask){
		boolean	previousValue = maskBadValueException;
    	maskBadValueException = mask;
		return previousValue;
    }
    
    public void setVisible( boolean uiVisible) {
	    this.uiVisible = uiVisible;
    }
    
    public String getModel() throws IOException, SaneException {
        return model;
    }
    
    public String getName() throws IOException, SaneException {
        return name;
    }
    
    public String getType() throws IOException, SaneException {
        return type;
    }
    
    public String getVendor() throws IOException, SaneException {
        return vendor;
    }
    
    /**
     * Returns the cached array itself after opening the device if needed; a later reload replaces
     * the field but not an array already handed out.
     */
    public SaneOptionDescriptor[] getOptionDescriptors() throws IOException, SaneException {
    	if(handle==-1){
    		open();
    	};
        return optionDescriptors;
    }
    
    public int getOptionsCount() throws IOException, SaneException {
    	if(handle==-1){
    		open();
    	};
        return optionsCount;
    }
    
    /**
     * Linear search by option name: the first match wins and -1 means no match. getOption(String)
     * and setOption(String, ...) pass that -1 on, where it falls into the out-of-range branch.
     */
    public int getOptionIndex( String name) throws IOException, SaneException {
    	if(handle==-1){
    		open();
    	};
        for(int i=0; i<optionDescriptors.length; i++ ){
        	if(name.equals(optionDescriptors[i].name)){
        		return i;
        	};
        };
        return -1;
    }
    
    /**
     * Reads an option's current value. Button and group options return null with no network
     * traffic. The reply becomes a Boolean, an Integer or int[], a Double or double[], or a
     * String, depending on the type and size the daemon reports; a status other than
     * SANE_STATUS_GOOD gives null or a SaneException according to the mask flags.
     */
    public Object getOption(int index) throws IOException, SaneException {
        try{
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.getOption(" + index + ")");
            	if(handle==-1){
            		open();
            	};
            	if(0<=index && index<optionDescriptors.length){
	            	SaneOptionDescriptor od = optionDescriptors[index];
	            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   " + od);
	            	
	            	int type = od.type;
	            	// These descriptor types carry no value, so no request is sent for them.
	            	if(type==SANE_TYPE_BUTTON || type==SANE_TYPE_GROUP){
		                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
	            		return null;
	            	};
            		
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_CONTROL_OPTION(" + handle + ", " + index + ", SANE_ACTION_GET_VALUE, " + type + ", ...)");
		            
		            writeWord(SANE_NET_CONTROL_OPTION);
		            writeWord(handle);
		            writeWord(index);
		            writeWord(SANE_ACTION_GET_VALUE);
		            writeWord(type);
		            // The request carries the byte size, then an element count, then size zero
		            // bytes as the value buffer. For a string the count is the byte size;
		            // otherwise it is size/4, so an int option of size 8 sends count 2 followed by
		            // 8 zero bytes.
		            writeWord(od.size);
		            if(type==SANE_TYPE_STRING){
			            writeWord(od.size);
			            for(int i=0; i<od.size; i++){
			            	writeByte(0);
			            };
		            }else{
			            writeWord(od.size/4);
			            for(int i=0; i<od.size; i++){
			            	writeByte(0);
			            };
		            };
		            
		            // Reply order is status, info, value type, value size, value, resource;
		            // everything is read before the status is checked so the stream stays in step
		            // even on failure.
		            saneConnection.setResultCode(readWord());
		            int info = readWord();
		            int valueType = readWord();
		            int valueSize = readWord();
		            Object value = null;
		            // Decoding follows the type the daemon reports, not the descriptor's type.
		            switch( valueType ){
		                case SANE_TYPE_BOOL:
		                    // A leading word comes before a bool, int or fixed value and is
		                    // discarded.
		                    readWord();
		                    value = new Boolean(readWord() != 0);
		                    break;
		                case SANE_TYPE_INT:
		                    readWord();
		                    // A 4-byte value is returned as a scalar; any other size is read as
		                    // size/4 words and returned as an array, so a 12-byte int option
		                    // yields an int[3].
		                    if(valueSize==4){
		                    	value = new Integer(readWord());
		                    }else{
		                    	valueSize = valueSize/4;
		                    	value = readWords(valueSize);
		                    };
		                    break;
		                case SANE_TYPE_FIXED:
		                    readWord();
		                    if(valueSize==4){
		                    	// Fixed-point words are divided by 65536; for example 98304
		                    	// becomes 1.5 and -65536 becomes -1.0.
		                    	value = new Double(readWord()/65536.0);
		                    }else{
		                    	valueSize = valueSize/4;
		                    	int[] words = readWords(valueSize);
		                    	value = new double[words.length];
		                    	for(int i=0; i<words.length; i++){
		                    		((double[])value)[i] = words[i]/65536.0;
		                    	};
		                    };
		                    break;
		                case SANE_TYPE_STRING:
		                    value = readString();
		                    break;
		                default:
		                	// Other types have two words read and dropped, and value stays null.
		                	readWord();
		                	readWord();
		            };
		            String resource = readString();
		            if(saneConnection.getResultCode() != SANE_STATUS_GOOD){
		                // Only the unsupported status can be masked here; every other non-good
		                // status, including SANE_STATUS_INVAL, is thrown.
		                if(saneConnection.getResultCode() == SANE_STATUS_UNSUPPORTED && maskUnsupportedCapabilityException){
		                	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
		                	return null;
		                }else{
		                	throw new SaneException(saneConnection.getResultCode());
		                }
		            };
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", info=" + info + ", valueType=" + valueType + ", valueSize=" + valueSize + ", value=\"" + value + "\", resource=\"" + resource + "\"");
	            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- " + value);
		            return value;
            	}else{
	                // An index outside the table, including the -1 from a failed name lookup, is
	                // governed by the unsupported-capability mask rather than the bad-value one.
	                if( !maskUnsupportedCapabilityException ){
	                	throw new SaneException("Option index out of range 0.." + optionDescriptors.length);
	                }else{
		                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
		                return null;
	                }
            	}
	        }catch( IOException e ){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }catch(SaneException e){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }
    }

    /**
     * Resolves the name through getOptionIndex, which opens the device if needed, then reads by
     * index.
     */
    public Object getOption(String name) throws IOException, SaneException {
        return getOption(getOptionIndex(name));
    }
    
    /**
     * Writes an option value and returns the value the daemon reports back, which may differ from
     * the one passed in. Options without SANE_CAP_SOFT_SELECT are refused before anything is sent.
     * When the reply asks for it, the descriptor table is re-read, so indices and descriptors
     * cached by callers may change.
     */
    public Object setOption(int index, Object value) throws IOException, SaneException {
        try{
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.setOption(" + index + ", " + value + ")");
            	if(handle==-1){
            		open();
            	};
            	if(0<=index && index<optionDescriptors.length){
	            	SaneOptionDescriptor od = optionDescriptors[index];
	            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   " + od);
	            	
	            	int cap = od.cap;
	            	int type = od.type;
	            	// The capability check happens locally; a refused option sends nothing, and
	            	// whether it throws depends on maskBadValueException.
	            	if((cap & SANE_CAP_SOFT_SELECT)==0){
	            		if(!maskBadValueException){
	            			throw new SaneException("Option '" + od.name + "' can't be set");
	            		}else{
			                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
	            			return null;
	            		}
	            	};
	            	
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_CONTROL_OPTION(" + handle + ", " + index + ", SANE_ACTION_SET_VALUE, " + type + ", ...)");
		            
		            writeWord(SANE_NET_CONTROL_OPTION);
		            writeWord(handle);
		            writeWord(index);
		            writeWord(SANE_ACTION_SET_VALUE);
		            writeWord(type);
		            // Each value is sent as a byte size, the element count, then one word per element.
		            // A value of an unexpected Java type is sent as a single zero word.
		            switch(type){
		            	case SANE_TYPE_BOOL:{
	            			if(Boolean.class.isInstance(value)){;
				                writeWord(4);
				                writeWord(1);
				                writeWord(((Boolean)value).booleanValue()?1:0);
			            	}else{
				                writeWord(4);
				                writeWord(1);
				                writeWord(0);
			            	};
		                } break;
		            	case SANE_TYPE_INT:{
	            			// Arrays are checked before scalars. An array's length sets both the
	            			// byte size and the count, so an int[3] sends 12, 3, then three words.
	            			if(int[].class.isInstance(value)){
	            				int[] v = (int[])value;
				                writeWord(v.length*4);
					            writeWord(v.length);
	            				for(int i=0; i<v.length; i++){;
					                writeWord(v[i]);
				            	};			            	
	            			}else if(double[].class.isInstance(value)){
	            				double[] v = (double[])value;
				                writeWord(v.length*4);
					            writeWord(v.length);
	            				for(int i=0; i<v.length; i++){;
					                // Doubles sent to an integer option are truncated by the int
					                // cast, so 2.7 goes out as 2 and -2.7 as -2.
					                writeWord((int)v[i]);
				            	};			            	
	            			}else if(Integer.class.isInstance(value)){
				                writeWord(4);
				                writeWord(1);
				                writeWord((Integer)value);
	            			}else if(Double.class.isInstance(value)){
				                writeWord(4);
				                writeWord(1);
				                writeWord(((Double)value).intValue());
			            	}else{
				                writeWord(4);
				                writeWord(1);
				                writeWord(0);
			            	};
		                } break;
		            	case SANE_TYPE_FIXED:{
	            			// fixed-point values are sent scaled by 2^16
	            			if(double[].class.isInstance(value)){
	            				double[] v = (double[])value;
				                writeWord(v.length*4);
					            writeWord(v.length);
	            				for(int i=0; i<v.length; i++){;
					                // For example 1.5 goes out as 98304; the cast truncates toward
					                // zero, so fractions finer than 1/65536 are dropped. Integers
					                // are scaled the same way, so 300 goes out as 19660800.
					                writeWord((int)(v[i]*65536.0));
				            	};			            	
	            			}else if(int[].class.isInstance(value)){
	            				int[] v = (int[])value;
				                writeWord(v.length*4);
					            writeWord(v.length);
	            				for(int i=0; i<v.length; i++){;
					                writeWord((int)(v[i]*65536.0));
				            	};			            	
	            			}else if(Double.class.isInstance(value)){
				                writeWord(4);
				                writeWord(1);
				                writeWord((int)(((Double)value).doubleValue()*65536.0));
	            			}else if(Integer.class.isInstance(value)){
				                writeWord(4);
				                writeWord(1);
				                writeWord((int)(((Integer)value).doubleValue()*65536.0));
			            	}else{
				                writeWord(4);
				                writeWord(1);
				                writeWord(0);
			            	};
		                } break;
		            	case SANE_TYPE_STRING:{
	            			if(String.class.isInstance(value)){
	                            // The byte size counts one extra byte for the string's terminator,
	                            // so "Color" announces 6.
	                            writeWord(((String)value).length()+1);
	                            writeString((String)value);
			            	}else{
				                writeWord(4);
				                writeWord(1);
				                writeWord(0);
			            	};
		                } break;
		            };

					// The reply layout is the same as for getOption, and it is read in full before
					// the status check.
					saneConnection.setResultCode(readWord());
		            int info = readWord();
		            int valueType = readWord();
		            int valueSize = readWord();
		            // Unlike getOption, the reply is decoded by the descriptor's type rather than
		            // the reported valueType, and the caller's value variable is overwritten with
		            // what comes back.
		            switch( type ){
		                case SANE_TYPE_BOOL:
		                    readWord();
		                    value = new Boolean(readWord() != 0);
		                    break;
		                case SANE_TYPE_INT:
		                    readWord();
		                    if(valueSize==4){
		                    	value = new Integer(readWord());
		                    }else{
		                    	valueSize = valueSize/4;
		                    	value = readWords(valueSize);
		                    };
		                    break;
		                case SANE_TYPE_FIXED:
		                    readWord();
		                    if(valueSize==4){
		                    	value = new Double(readWord()/65536.0);
		                    }else{
		                    	valueSize = valueSize/4;
		                    	int[] words = readWords(valueSize);
		                    	value = new double[words.length];
		                    	for(int i=0; i<words.length; i++){
		                    		((double[])value)[i] = words[i]/65536.0;
		                    	};
		                    };
		                    break;
		                case SANE_TYPE_STRING:
		                    value = readString();
		                    break;
		                default:
		                	readWord();
		                	readWord();
		                	// Other types have two words dropped and give a null result.
		                	value = null;
		            };
		            String resource = readString();
		            if(saneConnection.getResultCode() != SANE_STATUS_GOOD){
		                // Both masks apply here: unsupported follows
		                // maskUnsupportedCapabilityException, SANE_STATUS_INVAL follows
		                // maskBadValueException, and any other status is thrown.
		                if(saneConnection.getResultCode() == SANE_STATUS_UNSUPPORTED && maskUnsupportedCapabilityException){
			                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
			                return null;
		                }else if(saneConnection.getResultCode() == SANE_STATUS_INVAL && maskBadValueException){
			                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
			                return null;
		                }else{
		                	throw new SaneException(saneConnection.getResultCode());
		                }
		            };
		            // The reload flag makes open() re-read every descriptor through the held
		            // handle, replacing optionDescriptors and optionsCount before the value is
		            // returned.
		            if((info & SANE_INFO_RELOAD_OPTIONS) != 0) open();
		            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", info=" + info + ", valueType=" + valueType + ", valueSize=" + valueSize + ", value=\"" + value + "\", resource=\"" + resource + "\"");
	            	if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- " + value);
		            return value;
            	}else{
	                if( !maskUnsupportedCapabilityException ){
	                	throw new SaneException("Option index out of range 0.." + optionDescriptors.length);
	                }else{
		                if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <- null");
		                return null;
	                }
            	}
	        }catch( IOException e ){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }catch(SaneException e){
	            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-" + e);
	            throw e;
	        }
    }
    
    public Object setOption(String name, Object value) throws IOException, SaneException {
        // A name not found gives index -1, which lands in the out-of-range branch of setOption.
        return setOption(getOptionIndex(name), value);
    }

	/**
	 * Sends the value as a Double; setOption scales it for a fixed-point option or truncates it
	 * for an integer one. An IOException is rewrapped as a SaneException carrying its text, a
	 * pattern every helper below shares.
	 */
	public void setResolution( double value) throws SaneException{
		try{
	        setOption("resolution", new Double(value));
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Accepts either a Double or an Integer reply; anything else, including the null of a masked
	 * failure, reads as 0.
	 */
	public double getResolution() throws SaneException{
		try{
	        Object resolution = getOption("resolution");
	        if(Double.class.isInstance(resolution)){
	        	return ((Double)resolution).doubleValue();
	        }else if(Integer.class.isInstance(resolution)){
	        	return ((Integer)resolution).intValue();
	        }else{
	        	return 0;
	        }
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	public void setBitDepth( int value) throws SaneException{
		try{
			setOption("depth", new Integer(value));
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Expects the "depth" option to come back as a single Integer; the cast is unchecked.
	 */
	public int getBitDepth() throws SaneException{
		try{
			return ((Integer)getOption("depth")).intValue();
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Sets the "mode" string option to "Color"; setOption sends it with its terminator byte
	 * counted in the size.
	 */
	public void setColorMode() throws SaneException{
		try{
	        setOption("mode", "Color");
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Same as setColorMode, with the value "Gray".
	 */
	public void setGrayScaleMode() throws SaneException{
		try{
	        setOption("mode", "Gray");
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	public void setContrast( double value) throws SaneException{
		try{
	        setOption("contrast", new Double(value));
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Expects a Double result, which getOption gives for a 4-byte fixed-point option.
	 */
	public double getContrast() throws SaneException{
		try{
			return ((Double)getOption("contrast")).doubleValue();
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	public void setBrightness( double value) throws SaneException{
		try{
	        setOption("brightness", new Double(value));
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	public double getBrightness() throws SaneException{
		try{
			return ((Double)getOption("brightness")).doubleValue();
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
	/**
	 * Sets the four corners as separate round trips in the order left, top, right, bottom. Each
	 * one is a full setOption, so a reload triggered by one updates the table before the next name
	 * lookup. An IOException stops the remaining ones, while masked failures return null without
	 * stopping them.
	 */
	public void setFrame(double left, double top, double right, double bottom) throws SaneException{
		try{
	        setOption("tl-x", new Double(left));
	        setOption("tl-y", new Double(top));
	        setOption("br-x", new Double(right));
	        setOption("br-y", new Double(bottom));
		}catch( IOException e ){
			throw new SaneException(e.toString());
        }
	}
	
    /**
     * Called once per scan before any rows are sent. Every consumer is told that rows come
     * top-down and left to right, and is given the image size and the colour model.
     */
    private void initialize(int pixelsPerLine, int lines, ColorModel model){
        Enumeration en = consumers.elements();
        while(en.hasMoreElements()){
            ImageConsumer consumer = (ImageConsumer)en.nextElement();
            consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT);
            consumer.setDimensions(pixelsPerLine, lines);
            consumer.setColorModel(model);
        }
    }

    /**
     * Delivers one row of pixelsPerLine entries at row y to every consumer, with the scan size
     * equal to the row width. This byte overload serves gray scans; the int overload below takes
     * packed RGB rows.
     */
    private void setPixels(int y, int pixelsPerLine, ColorModel model, byte[] buffer){
        Enumeration en = consumers.elements();
        while(en.hasMoreElements()){
            ImageConsumer consumer = (ImageConsumer)en.nextElement();
            consumer.setPixels(0, y, pixelsPerLine, 1, model, buffer, 0, pixelsPerLine);
        }
    }

    private void setPixels(int y, int pixelsPerLine, ColorModel model, int[] buffer){
        Enumeration en = consumers.elements();
        while(en.hasMoreElements()){
            ImageConsumer consumer = (ImageConsumer)en.nextElement();
            consumer.setPixels(0, y, pixelsPerLine, 1, model, buffer, 0, pixelsPerLine);
        }
    }

    /**
     * Ends the image for every consumer with the given ImageConsumer status code.
     */
    private void finish(int code){
        Enumeration en = consumers.elements();
        while(en.hasMoreElements()){
            ImageConsumer consumer = (ImageConsumer)en.nextElement();
            consumer.imageComplete(code);
        }
    }

    /**
     * Creates the list on first use and ignores a consumer that is already registered, so each one
     * receives every call once.
     */
    public void addConsumer(ImageConsumer consumer){
        if( consumers == null )
            consumers = new Vector();
        if( !consumers.contains(consumer) )
            consumers.addElement(consumer);
    }

    public boolean isConsumer(ImageConsumer consumer){
        if( consumers == null )
            return false;
        return consumers.contains(consumer);
    }

    public void removeConsumer(ImageConsumer consumer){
        if( consumers != null )
            consumers.removeElement(consumer);
    }

    /**
     * Does nothing: rows are only ever delivered top-down and left to right, as initialize
     * announces.
     */
    public void requestTopDownLeftRightResend(ImageConsumer consumer){
    }

    /**
     * Runs one whole scan on the calling thread. It opens the device if needed, starts the scan,
     * connects to the data port the daemon returns, fetches the frame parameters, then reads line
     * records and converts each full line into pixels for all consumers. Errors are not thrown;
     * consumers get IMAGEERROR instead, and the passed consumer is removed at the end either way.
     */
    public void startProduction(ImageConsumer consumer){
        if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel+=3) + "-> RemoteSaneSource.startProduction(...)");
        	
        // The consumer is added for the length of the scan; others registered earlier also receive
        // the rows.
        addConsumer(consumer);
        Socket dataSocket = null;
        
        try{
            if(handle==-1){
                open();
            };

            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_START(" + handle + ")");

            writeWord(SANE_NET_START);
            writeWord(handle);
            // The reply of status, port, byte order and resource is read whole before the status
            // check.
            saneConnection.setResultCode(readWord());
            int port = readWord();
            int byteOrder = readWord();
            String resource = readString();
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", port=" + port + ", byteOrder=" + Integer.toHexString(byteOrder) + ", resource=\"" + resource + "\"");
            if(saneConnection.getResultCode() != SANE_STATUS_GOOD){
                throw new SaneException(saneConnection.getResultCode());
            };
            
            // The data connection goes to the same host as the control socket, at the port from
            // the reply.
            dataSocket = new Socket(socket.getInetAddress().getHostName(), port);
            DataInputStream dataStream = new DataInputStream(dataSocket.getInputStream());
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      connection opened");
            
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "   >> SANE_NET_GET_PARAMETERS(" + handle + ")");

            writeWord(SANE_NET_GET_PARAMETERS);
            writeWord(handle);
            // Parameters are fetched on the control connection after the data socket is open.
            saneConnection.setResultCode(readWord());
            if(saneConnection.getResultCode() != SANE_STATUS_GOOD){
                throw new SaneException(saneConnection.getResultCode());
            };
            int format = readWord();
            int lastFrame = readWord();
            int bytesPerLine = readWord();
            int pixelsPerLine = readWord();
            int lines = readWord();
            int depth = readWord();
            // Negative sizes are rejected here, before they are used as array lengths below.
            if(bytesPerLine < 0 || pixelsPerLine < 0 || lines < 0){
                throw new SaneException("Invalid frame parameters");
            };
            if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      status=" + saneConnection.getResultCode() + ", format=" + format + ", lastFrame=" + (lastFrame!=0?"true":"false") + ", lines=" + lines + ", depth=" + depth + ", pixelsPerLine=" + pixelsPerLine + ", bytesPerLine=" + bytesPerLine);

            ColorModel model;
            switch(format){
                case SANE_FRAME_GRAY:
                    // One-bit gray uses a two-entry palette where index 0 is white and index 1 is
                    // black, so a set bit in the data becomes a black pixel.
                    if( depth == 1 ){
                        byte[] reds = {(byte)0xff, (byte)0x00};
                        byte[] greens = {(byte)0xff, (byte)0x00};
                        byte[] blues = {(byte)0xff, (byte)0x00};
                        model = new IndexColorModel(1, 2, reds, greens, blues);
                    }else{
                        // Other gray depths use each byte as the same value for red, green and
                        // blue.
                        model = new DirectColorModel(8, 0xff, 0xff, 0xff);
                    };
                    break;
                case SANE_FRAME_RGB:
                    // Samples arrive in R, G, B order for either byteOrder, so red is always taken
                    // from the low byte (the first byte of each triple).
                    model = new DirectColorModel(24, 0x000000ff, 0x0000ff00, 0x00ff0000);
                    break;
                default:
                    throw new SaneException("Frame format " + format + " is not supported!");
            };
            // The smallest line that holds the pixels: one bit per pixel for 1-bit gray, rounded
            // up to whole bytes (10 pixels need 2), one byte per pixel for other gray, and three
            // for RGB. The long arithmetic keeps 3*pixelsPerLine from overflowing, and a shorter
            // reported line is rejected so the pixel loops never read past the input buffer.
            long minBytesPerLine = (format==SANE_FRAME_GRAY)?((depth==1)?(pixelsPerLine+7L)/8:(long)pixelsPerLine):3L*pixelsPerLine;
            if(bytesPerLine < minBytesPerLine){
                throw new SaneException("Line of " + bytesPerLine + " bytes is too short for " + pixelsPerLine + " pixels");
            };
            initialize(pixelsPerLine, lines, model);

            byte[] input = new byte[bytesPerLine];
            int[] output = new int[pixelsPerLine];
            // The expanded bit buffer is rounded up to a multiple of 8, since the loop writes
            // eight entries per input byte; 10 pixels give 16. Only the first pixelsPerLine
            // entries are passed on.
            int padSize = (pixelsPerLine%8==0)?pixelsPerLine:(pixelsPerLine/8*8+8);
            byte[] byteOutput = new byte[padSize];
            // x counts the bytes gathered for the current line, and y the rows delivered so far.
            int r, x=0, y=0;
            // data arrives as records: a length word followed by that many bytes, -1 ends the stream
            int length = dataStream.readInt();
            // Reading stops at the -1 end marker, at any other negative length, or once lines rows
            // have been delivered.
            while( (length != -1) && (y < lines) && (length >= 0) ){
                // A zero length means the previous record was used up, so the next record's length
                // word is read.
                if( length == 0 )
                    length = dataStream.readInt();
                if( length > 0 ){
                    // When the record holds at least the rest of the line, only that rest is read,
                    // the line is emitted and x is reset; what is left of length is handled on the
                    // next pass. For example, with 300-byte lines and 256-byte records, the first
                    // record leaves x at 256, and the second supplies 44 bytes to finish the line
                    // and 212 toward the next.
                    if( (bytesPerLine-x) <= length ){
                        while( (bytesPerLine-x) > 0 ){
                            // A read may return fewer bytes than asked, so the loop repeats until
                            // the line is full; -1 means the data stream ended early.
                            r=dataStream.read(input, x, bytesPerLine-x);
                            if(r < 0) throw new EOFException();
                            length -= r;
                            x += r;
                        }
                        if(format==SANE_FRAME_GRAY){
                            if( depth == 1 ){
                                // expand each bit of the line into one pixel index
                                for(int i=0, j=0; i<bytesPerLine && j<padSize; ){
                                    byteOutput[j++] = ((input[i] & 0x80)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x40)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x20)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x10)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x08)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x04)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x02)==0)?(byte)0x00:(byte)0x01;
                                    byteOutput[j++] = ((input[i] & 0x01)==0)?(byte)0x00:(byte)0x01;
                                    i++;
                                };
                                setPixels(y++, pixelsPerLine, model, byteOutput);
                            }else{
                                // With other gray depths the raw line buffer is handed on as it
                                // is, one byte per pixel.
                                setPixels(y++, pixelsPerLine, model, input);
                            }
                        }else{
                            // Each pixel takes three consecutive bytes, and the first lands in the
                            // low byte. For example, bytes 10, 20, 30 give 0x1E140A. The first
                            // byte acts as red for either byteOrder.
                            for(int i=0, j=0; i<pixelsPerLine; ){
                                output[i++] = ((input[j++]&0xff)    ) |
                                              ((input[j++]&0xff)<< 8) |
                                              ((input[j++]&0xff)<<16);
                            };
                            setPixels(y++, pixelsPerLine, model, output);
                        };
                        x = 0;
                    }else{
                        // A record smaller than the rest of the line is appended whole to the
                        // partial line, and x carries over to the next record.
                        while( length > 0 ){
                            r=dataStream.read(input, x, length);
                            if(r < 0) throw new EOFException();
                            length -= r;
                            x += r;
                        }
                    }
                }
            };
            // On a normal end the data socket is closed before consumers are told the image is
            // complete.
            dataSocket.close();
            finish(ImageConsumer.STATICIMAGEDONE);
        }catch(Exception e){
            finish(ImageConsumer.IMAGEERROR);
            if( debug ) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel) + "      exception=" + e);
	    }finally{
	        // The data socket is closed again on every path; closing an already closed Socket has
	        // no effect, and errors here are ignored.
	        if(dataSocket != null) try{ dataSocket.close(); }catch(IOException e){}
	        // Removing the consumer here means a consumer passed to startProduction stays
	        // registered for this one scan only.
	        removeConsumer(consumer);
	    };
        if(debug) System.err.println(TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-");
    }

}
