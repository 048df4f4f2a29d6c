package com.garlevel.omniforms.io;

import com.garlevel.omniforms.io.helper.BitFile;
import com.garlevel.omniforms.io.helper.Dictionary;
import com.garlevel.omniforms.io.helper.PageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * LZW data compression/expansion class. This class provides all the functionality required to compress a file using the LZW algorithm and to decompress a
 * file that has been encoded with this algorithm.
 */
public class Lzw
{
	/**
	 * Maximum code width. Codes start at 9 bits and widen up to this.
	 */
	private static int BITS = 15;

	/**
	 * Largest code, 32767. Once nextCode passes it, the encoder flushes the dictionary.
	 */
	private static int MAX_CODE = (1 << BITS) - 1;

	/**
	 * Number of hash slots. It is larger than the 32768 possible codes, so findChildNode always
	 * reaches an UNUSED slot.
	 */
	private static int TABLE_SIZE = 35023;

	/**
	 * (35023 >>> 8) + 1 = 137 banks, so dict has 137 * 256 = 35072 entries. That covers every hash
	 * slot and every code up to MAX_CODE.
	 */
	private static int TABLE_BANKS = (TABLE_SIZE >>> 8) + 1;

	/**
	 * Codes 0-255 stand for single bytes. Codes 256-259 are control codes.
	 */
	private static int END_OF_STREAM = 256;

	private static int BUMP_CODE = 257;

	private static int FLUSH_CODE = 258;

	private static int END_OF_PAGE = 259;

	/**
	 * First code given to a dictionary string.
	 */
	private static int FIRST_CODE = 260;

	private static int UNUSED = -1;

	private static String compressionName = "LZW 15 Bit Variable Rate Encoder";

	private static String usage = "in-file out-file";

	/**
	 * The encoder indexes this by hash slot. The decoders index it directly by code value.
	 */
	Dictionary[] dict = new Dictionary[TABLE_BANKS*256];

	PageInfo pageInfo = new PageInfo();

	private int nextCode;

	private int currentCodeBits;

	private int nextBumpCode;

	/**
	 * Decoded strings are pushed last byte first and written by popping.
	 */
	private char[] decodeStack = new char[TABLE_SIZE];

	/**
	 * Initialize the compression table. This function initializes the compression table to a known starting state. This is done by marking every element
	 * in the table as "UNUSED". The next free element, current bit size and bump limit are also reset.
	 */
	private void initializeDictionary()
	{
		// Called at start and on every flush, so encoder and decoder both return to 9-bit codes
		// and FIRST_CODE. 511 is the largest 9-bit code.
		int i;

		try
		{

			/* Initialize table */
			for(i = 0; i < TABLE_SIZE; ++i)
			{
				// Requires initializeStorage to have filled dict first.
				dict[i].codeValue = UNUSED;
			}

		}
		catch(ArrayIndexOutOfBoundsException ex) { }

		/* Set next code to first available (non character value) */
		nextCode = FIRST_CODE;

		/* Set current code bits */
		currentCodeBits = 9;

		/* Set bump limit */
		nextBumpCode = 511;
	}

	/**
	 * Allocate the entries of the dictionary storage.
	 */
	public void initializeStorage()
	{
		int i;
		try
		{

			/* Initialize the memory for dictionary storage. */
			for(i = 0; i < (TABLE_BANKS*256); ++i)
			{
				dict[i] = new Dictionary();
			}

		}
		catch(ArrayIndexOutOfBoundsException ex) { }
	}

	/**
	 * Compression a file. This routine reads the input file and encodes it with
	 * the LZW 15 bit algorithm.
	 */
	public int compressFile(RandomAccessFile input, BitFile output, BitIo bitIo)
	{
		// Returns 0 on success, -2 when writing a code fails and -50 on a read error.
		int character;
		int stringCode;
		int index;
		int i = 1;
		int iRetVal = 0;
		int BUFSIZE = 65536;
		int bufPos = 0;
		float bufCount = 0, prevCompressionRatio = 0.0f;
		byte buffer[] = new byte[BUFSIZE];
		boolean dictNotInit = false;
		try
		{
			// Storage is rebuilt on every call.
			initializeStorage();

			/* Setup the dictionary */
			initializeDictionary();

			/* Prime the input with the first character */
			if((stringCode = input.read()) == -1)
				stringCode = END_OF_STREAM;
			/* Start processing the file */
			while((character = input.read()) != -1)
			{
				/* Find child node */
				index = findChildNode(stringCode, character);

				// A hit extends the current string. A miss defines string plus byte as nextCode
				// and writes out the string so far.
				if (dict[index].codeValue != UNUSED) 
				{
					stringCode = dict[index].codeValue;
				}
				else
				{						
					dict[index].codeValue = nextCode++;
					dict[index].parentCode = stringCode;
					dict[index].character = (char) character;
					/* Send out the last string code */
					if(bitIo.outputBits(output, stringCode, currentCodeBits) == -1)
					{
						return -2;
					}

					// The next string starts with the byte that did not match.
					stringCode = character;

					/* Check for table full (flush table) */
					if(nextCode > MAX_CODE)
					{
						/* Send out flush code */
						if(bitIo.outputBits(output, FLUSH_CODE, currentCodeBits) == -1)
						{
							return -2;
						}
						// Flush is sent at the current width. The decoder resets on it, so both
						// sides drop back to 9 bits together.
						initializeDictionary();
					}
					/* Check for bump code */
					else if(nextCode > nextBumpCode)
					{
						// Sent at the old width, because the decoder reads it before widening.
						if(bitIo.outputBits(output, BUMP_CODE, currentCodeBits) == -1)
						{
							return -2;
						}
						++currentCodeBits;
						// 511 becomes 1023, then 2047, tracking the largest code at the new width.
						nextBumpCode <<= 1;
						nextBumpCode |= 1;
					}

				}
			}

			// On empty input stringCode is still END_OF_STREAM, so that code is written here as
			// well.
			if(bitIo.outputBits(output, stringCode, currentCodeBits) == -1)
			{
				return -2;
			}

			if(bitIo.outputBits(output, END_OF_STREAM, currentCodeBits) == -1)
			{
				return -2;
			}

			return 0;

		}
		catch(IOException ex)
		{
			return -50;
		}
	}

	/**
	 * Expand a file. This routine reads the input file and decodes it to produce the original file.
	 */
	public int expandFile(BitFile input, RandomAccessFile output, BitIo bitIo)
	{
		// Returns 0 at END_OF_STREAM and -1 on an I/O error. Output goes through a 64 KB buffer.
		int oldCode;
		int newCode;
		int character;
		int count;
		int BUFSIZE = 65536;
		int bufPos = 0;
		byte buffer[] = new byte[BUFSIZE];
		initializeStorage();

		try
		{

			/* Start processing the input stream */
			for(;;)
			{
				/* Setup the dictionary */
				initializeDictionary();

				// Each pass starts a fresh dictionary. FLUSH_CODE breaks back to here.
				if((oldCode = bitIo.inputBits(input, currentCodeBits)) == END_OF_STREAM)
				{
					if(bufPos > 0)
					{
						output.write(buffer, 0, bufPos);
						bufPos = 0;
					}
					return 0;
				}

				// The encoder's first code after a reset is a single byte, so it is written
				// directly.
				character = oldCode;
				buffer[bufPos++] = (byte) oldCode;
				if(bufPos >= BUFSIZE)
				{
					output.write(buffer, 0, bufPos);
					bufPos = 0;
				}

				for(;;)
				{

					/* Get the next code */
					if((newCode = bitIo.inputBits(input, currentCodeBits)) == END_OF_STREAM)
					{
						if(bufPos > 0)
						{
							output.write(buffer, 0, bufPos);
							bufPos = 0;
						}
						return 0;

					}

					/* Check for a flush code */
					if(newCode == FLUSH_CODE)

						break;
					/* Check for a bump bits code */
					else if(newCode == BUMP_CODE)
					{
						++currentCodeBits;
						continue;
					}
					/* Check for unknown code */
					else if(newCode >= nextCode)
					{
						// The code is not defined yet. It must be the previous string plus that
						// string's first byte, so that byte goes at the bottom of the stack.
						decodeStack[0] = (char) character;
						count = decodeString(1, oldCode);

					}
					/* Otherwise we have a valid code */
					else
					{
						count = decodeString(0, newCode);
					}

					// The top of the stack is the string's first byte, which completes the next
					// dictionary entry.
					character = decodeStack[count - 1];

					/* Output the decoded string in reverse order */
					while(count > 0)
					{
						buffer[bufPos++] = (byte) decodeStack[--count];
						if(bufPos >= BUFSIZE)
						{
							output.write(buffer, 0, bufPos);
							bufPos = 0;
						}
					}

					/* Update the dictionary */
					dict[nextCode].parentCode = oldCode;
					// The decoder lags the encoder by one entry: the previous string plus the
					// first byte of this one.
					dict[nextCode].character = (char) character;
					++nextCode;

					/* Remember previous code */
					oldCode = newCode;

				}
			}

		}

		catch(IOException ex)
		{
			return -1;
		}

	}

	/**
	 * Expand a page. This routine reads the input file and decodes it to produce the original file.
	 */
	public int expandPage(BitFile input, RandomAccessFile output, RandomAccessFile inputPage, int page, BitIo bitIo)
	{
		// Returns 0 when the page ends or the stream ends, and -1 or -2 from the page index.
		// Returns -3 on a buffer write error and -50 on other I/O errors.
		int oldCode;
		int newCode;
		int character;
		int count;
		long pageCount = 0;
		int outputStart = 0; // TRUE if start of page reached
		int lastWord = 0; // TRUE if end of page reached
		int retVal; // Return value from reading the index file.
		int BUFSIZE = 65536;
		int bufPos = 0;
		byte buffer[] = new byte[BUFSIZE];
		initializeStorage();

		/* Get the page information */
		for(long i = 0; i < page; ++i)
		{
			// Records are read in sequence. pageInfo keeps the last one read, which is the record
			// for the requested page.
			if((retVal = pageInfo.readFromFile(inputPage)) == -1)
			{
				return -1;
			}
			if(retVal == -2)
			{
				return -2;
			}
		}
		try
		{
			// pageCount is the number of END_OF_PAGE markers to skip after flushPos. Zero means
			// output starts at once.
			if(pageInfo.pageCount == 0)
			{
				outputStart = 1;
			}

			/* Restore file stream to last terminated stream */
			if(pageInfo.flushPos != 0)
			{
				// Decoding restarts where the dictionary was last flushed, so no earlier codes are
				// needed.
				input.file.seek(pageInfo.flushPos);
				input.mask = (byte) pageInfo.flushMask;
				// Unless the saved mask is 0x80, the byte at flushPos is loaded into rack, so
				// reading resumes inside it.
				if((input.mask & 0xff) != 0x80)
					input.rack = (short) (input.file.read());

			}
			/* Setup the dictionary */
			initializeDictionary();

			/* Get the first code */
			oldCode = (short) (bitIo.inputBits(input, currentCodeBits));

			if(oldCode == END_OF_STREAM)
			{
				if(bufPos > 0)
				{
					output.write(buffer, 0, bufPos);
					bufPos = 0;
				}
				return 0;
			}

			character = oldCode;
			/* Check to see if at desired page yet */
			if(outputStart == 1)
			{
				buffer[bufPos++] = (byte) oldCode;
				if(bufPos >= BUFSIZE)
				{
					output.write(buffer, 0, bufPos);
					bufPos = 0;
				}
			}
			for(;;)
			{
				/* Get the next code */
				newCode = (short) (bitIo.inputBits(input, currentCodeBits));

				/* Check for an end of stream code */
				if(newCode == END_OF_STREAM)
				{
					if(bufPos > 0)
					{
						output.write(buffer, 0, bufPos);
						bufPos = 0;
					}
					return 0;
				}

				/* Check for a flush code */
				if(newCode == FLUSH_CODE)
					return 0;

				// Before the target page, markers are only counted. Once output has begun, the
				// next marker closes the page.
				if(newCode == END_OF_PAGE)
				{
					++pageCount;
					if(outputStart == 1)
					{
						// One more code is still decoded and written before returning.
						lastWord = 1;
						continue;
					}
					else if(pageInfo.pageCount == pageCount)
					{
						outputStart = 1;
						count = 0;
					}
					continue;
				}
				/* Check for a bump bits code */
				else if(newCode == BUMP_CODE)
				{
					++currentCodeBits;
					continue;
				}
				/* Check for unknown code.  
				 * If code is greater than the current code from dictionary then the code is decoded as given in the pseudo code
				 * If it is valid code from the dictionary then it is decoded and output is sent.**/
				else if(newCode >= nextCode)
				{
					// Same undefined-code case as in expandFile.
					decodeStack[0] = (char) character;
					count = decodeString(1, oldCode);

				}
				/* Otherwise we have a valid code */
				else
				{
					count = decodeString(0, newCode);
				}

				/* Keep the last character */
				character = decodeStack[count - 1];

				/* Take no action if before the desired page */
				if(outputStart == 1)
				{
					/* Output the decoded string in reverse order */
					try
					{
						while(count > 0)
						{
							buffer[bufPos++] = (byte) decodeStack[--count];
							if(bufPos >= BUFSIZE)
							{
								output.write(buffer, 0, bufPos);
								bufPos = 0;
							}
						}
					}
					catch(IOException ex)
					{
						return -3;
					}

				}
				else
					count = 0;
				if(lastWord == 1)
				{
					if(bufPos > 0)
					{
						output.write(buffer, 0, bufPos);
						bufPos = 0;
					}
					return 0;
				}
				/* Update the dictionary */
				dict[nextCode].parentCode = oldCode;
				// The dictionary is updated even while pages are skipped, so later codes decode
				// correctly.
				dict[nextCode].character = (char) character;
				++nextCode;

				/* Remember previous code */
				oldCode = newCode;

			}

		}

		catch(IOException ex)
		{
			return -50;
		}

	}

	/**
	 * Find a child node in the dictionary.
	 */
	private final int findChildNode(int parentCode, int childCharacter)
	{
		// Returns the slot holding this parent/byte pair, or the UNUSED slot where it belongs.
		int index;
		int offset;
		Dictionary[] xdict = dict;
		// Example: parent 65 and byte 66 give (66 << 7) ^ 65 = 8513. The result always stays below
		// 32768, inside the table.
		index = (childCharacter << (BITS - 8)) ^ parentCode;

		// The probe step is TABLE_SIZE - index. At slot 0 that would be a full turn, so 1 is used
		// instead.
		if(index == 0)
			offset = 1;
		else
			offset = TABLE_SIZE - index;
		for(;;)
		{

			/* Check if we have found an empty node (dead end) */
			if(xdict[index].codeValue == UNUSED)
				return index;
			/* Check if we have found the parent/child combo */
			else if(xdict[index].parentCode == parentCode && xdict[index].character == (char) childCharacter)

				return index;
			/* Otherwise we experienced a collision, so march on */
			else
			{
				// Steps backwards, wrapping past slot 0. From 8513 with step 26510: 8513 + 35023 -
				// 26510 = 17026.
				if(index >= offset)
					index -= offset;
				else
					index += (TABLE_SIZE - offset);
			}
		}

	}

	/**
	 * Decode a string from the string table, storing the decoded string in a buffer. The buffer can then be output in reverse order by the expansion
	 * program.
	 */
	private int decodeString(int count, int code)
	{
		// Follows parent links from the last byte back to the first, stacking from position count.
		// A code of 0-255 ends the walk as a literal byte. Returns the new stack depth.
		while(code > 0xff) //until it is greater than one character
		{
			decodeStack[count++] = dict[code].character;
			code = dict[code].parentCode;
		}
		decodeStack[count++] = (char) code;
		return count;

	}

	/**
	 * Expand a compressed input into an in-memory stream. Returns null if expansion fails.
	 */
	public ByteArrayOutputStream expandStream(BitFile input, BitIo bitIo)
	{

		// Same decoding as expandFile, but reads through inputBitsfromStream into memory. Any
		// exception gives null rather than an error code.
		int oldCode;
		int newCode;
		int character,count;
		int BUFSIZE = 65536;
		int bufPos = 0;
		byte buffer[] = new byte[BUFSIZE];
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		initializeStorage();
		
		try
		{
			/* Start processing the input stream */
			for(;;)
			{
				/* Setup the dictionary */
				initializeDictionary();

				if((oldCode = bitIo.inputBitsfromStream(input, currentCodeBits)) == END_OF_STREAM)
				{
					if(bufPos > 0)
					{
						oStream.write(buffer, 0, bufPos);
						bufPos = 0;
					}
					return oStream;
				}

				character = oldCode;
				buffer[bufPos++] = (byte) oldCode;
				if(bufPos >= BUFSIZE)
				{
					oStream.write(buffer, 0, bufPos);
					bufPos = 0;
				}

				for(;;)
				{

					/* Get the next code */
					if((newCode = bitIo.inputBitsfromStream(input, currentCodeBits)) == END_OF_STREAM)
					{
						if(bufPos > 0)
						{
							oStream.write(buffer, 0, bufPos);
							bufPos = 0;
						}
						return oStream;

					}

					/* Check for a flush code */
					if(newCode == FLUSH_CODE)
						break;
					/* Check for a bump bits code */
					else if(newCode == BUMP_CODE)
					{
						++currentCodeBits;
						continue;
					}
					/* Check for unknown code */
					else if(newCode >= nextCode)
					{
						decodeStack[0] = (char) character;
						count = decodeString(1, oldCode);

					}
					/* Otherwise we have a valid code */
					else
					{
						count = decodeString(0, newCode);
					}

					character = decodeStack[count - 1];

					/* Output the decoded string in reverse order */
					while(count > 0)
					{
						buffer[bufPos++] = (byte) decodeStack[--count];
						if(bufPos >= BUFSIZE)
						{
							oStream.write(buffer, 0, bufPos);
							bufPos = 0;
						}
					}

					/* Update the dictionary */
					dict[nextCode].parentCode = oldCode;
					dict[nextCode].character = (char) character;
					++nextCode;

					/* Remember previous code */
					oldCode = newCode;

				}
			}

		}
		catch(Exception ex)
		{
			return null;
		}

	}
}
