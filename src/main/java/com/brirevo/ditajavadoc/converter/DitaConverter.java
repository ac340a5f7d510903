package com.brirevo.ditajavadoc.converter;

/**
 * This is the starting class of the Parser API
 */
public class DitaConverter implements IErrorCodes
{ 
	/**
	 * main static method of the application
	 * @param args : array of arguments
	 */
    public static void main(String[] args) {
       
    	int nReturnCode = 0;
        try
        {
        	System.out.println("-----------------------------------------");
            System.out.println(" SDL LiveContent - Generating API Documentation ");
    		System.out.println("-----------------------------------------");
    		
            DitaConverterCmdLine parser = new DitaConverterCmdLine();
            // WMain returns the code that becomes the process exit status and catches its own
            // Exceptions.
            nReturnCode = parser.WMain(args);
            
            //Report DitaConverter terminated codes
            if( nReturnCode == DitaConverter_Success)
			{
				System.out.println("Successfully parsed all files. Please see log file for more details.");
			}
            // DitaConverter error has occurred
            else
          	{ 
          		System.out.println("Error occurred during parsing. Please see log file for more details.");             	
          	}
        }
        // DitaConverter error has occurred
        catch (Throwable t)
        {
        	// Also catches Errors, which WMain lets through, so System.exit is always reached.
        	nReturnCode = DitaConverter_E_General;
        	System.out.println(DitaConverter_E_General_Desc);
        	t.printStackTrace();
        }
      
		System.exit( nReturnCode );
    }
}
