/*
 * Declares the OpenGL ES 2.0 enum values and entry points that a rendering backend implements,
 * layered on GLCommon, which holds the calls and constants shared with it. Callers pass these int
 * constants as the target, capability, mode or pname arguments of the methods below, so each value
 * must equal the number the OpenGL ES 2.0 API defines or the driver rejects it. Programs, shaders,
 * buffers, framebuffers and renderbuffers are plain int handles: create or generate calls return
 * them, and bind, attach, use and delete calls take them back. A program is built in order: create
 * a shader, give it source, compile, attach, link, then use the program before setting its
 * uniforms.
 */
package com.doodlemobile.basket.opengl;

/**
 * Extends GLCommon, so an implementation supplies every GLCommon method as well. Each constant
 * declared again here has the same value as its GLCommon twin, so GL20.GL_BLEND and
 * GLCommon.GL_BLEND resolve to the same number.
 */
public interface GL20 extends GLCommon {

	/**
	 * Every field in this interface is a static final primitive, which Java inlines into callers
	 * at compile time, so changing a value requires recompiling every caller.
	 */
	final public static int version = 0x20000;

	/** {@link GL20#glGetString GetString} */
	final public static int GL_VENDOR = 0x1F00;
	final public static int GL_RENDERER = 0x1F01;
	final public static int GL_VERSION = 0x1F02;
	final public static int GL_EXTENSIONS = 0x1F03;

	/** Boolean values */
	final public static int GL_FALSE = 0;
	final public static int GL_TRUE = 1;

	/** Primitive modes */
	final public static int GL_POINTS = 0x0000;
	/**
	 * Modes for the draw calls; the triangle modes are declared further down. GL_POINTS is 0, the
	 * same value as GL_FALSE, GL_NONE, GL_ZERO and GL_NO_ERROR, so the argument it is passed in
	 * decides its meaning.
	 */
	final public static int GL_LINES = 0x0001;
	final public static int GL_LINE_LOOP = 0x0002;
	final public static int GL_LINE_STRIP = 0x0003;

	/** {@link GL20#glBlendFuncSeparate BlendFuncSeparate} */
	final public static int GL_BLEND_COLOR = 0x8005;
	final public static int GL_BLEND_EQUATION = 0x8009;
	/**
	 * Shares 0x8009 with GL_BLEND_EQUATION, as in the GL API, so querying either name returns the
	 * RGB blend equation.
	 */
	final public static int GL_BLEND_EQUATION_RGB = 0x8009;
	final public static int GL_BLEND_EQUATION_ALPHA = 0x883D;
	final public static int GL_BLEND_DST_RGB = 0x80C8;
	final public static int GL_BLEND_SRC_RGB = 0x80C9;
	final public static int GL_BLEND_DST_ALPHA = 0x80CA;
	final public static int GL_BLEND_SRC_ALPHA = 0x80CB;
	/**
	 * The constant colour and alpha factors read their value from glBlendColor rather than from
	 * the source or destination pixels.
	 */
	final public static int GL_CONSTANT_COLOR = 0x8001;
	final public static int GL_ONE_MINUS_CONSTANT_COLOR = 0x8002;
	final public static int GL_CONSTANT_ALPHA = 0x8003;
	final public static int GL_ONE_MINUS_CONSTANT_ALPHA = 0x8004;
	/**
	 * Equations for glBlendEquation: with GL_FUNC_ADD the result is src*sfactor + dst*dfactor. For
	 * example, GL_SRC_ALPHA with alpha 0.25 and GL_ONE_MINUS_SRC_ALPHA give 0.25*src + 0.75*dst.
	 * GL_FUNC_REVERSE_SUBTRACT computes dst*dfactor - src*sfactor instead.
	 */
	final public static int GL_FUNC_ADD = 0x8006;
	final public static int GL_FUNC_REVERSE_SUBTRACT = 0x800B;
	final public static int GL_FUNC_SUBTRACT = 0x800A;
	final public static int GL_SRC_COLOR = 0x0300;
	final public static int GL_DST_COLOR = 0x0306;
	final public static int GL_SRC_ALPHA_SATURATE = 0x0308;

	/** Buffer objects */
	final public static int GL_ELEMENT_ARRAY_BUFFER = 0x8893;
	final public static int GL_STREAM_DRAW = 0x88E0;
	final public static int GL_DYNAMIC_DRAW = 0x88E8;
	final public static int GL_BUFFER_SIZE = 0x8764;
	final public static int GL_BUFFER_USAGE = 0x8765;
	final public static int GL_CURRENT_VERTEX_ATTRIB = 0x8626;

	/** Culling */
	final public static int GL_FRONT = 0x0404;
	final public static int GL_BACK = 0x0405;
	final public static int GL_FRONT_AND_BACK = 0x0408;
	/**
	 * Winding order for glFrontFace, which decides which triangles count as front-facing and so
	 * which ones culling removes.
	 */
	final public static int GL_CW = 0x0900;
	final public static int GL_CCW = 0x0901;

	/** {@link GL20#glEnable Enable} */
	final public static int GL_CULL_FACE = 0x0B44;
	/**
	 * Capabilities for glEnable, glDisable and glIsEnabled; GL_BLEND is declared further down.
	 */
	final public static int GL_DEPTH_TEST = 0x0B71;
	final public static int GL_SCISSOR_TEST = 0x0C11;
	final public static int GL_STENCIL_TEST = 0x0B90;
	final public static int GL_SAMPLE_ALPHA_TO_COVERAGE = 0x809E;
	final public static int GL_SAMPLE_COVERAGE = 0x80A0;

	/** Compressed texture formats */
	final public static int GL_COMPRESSED_TEXTURE_FORMATS = 0x86A3;
	final public static int GL_NUM_COMPRESSED_TEXTURE_FORMATS = 0x86A2;

	/** GetBooleanv */
	final public static int GL_SHADER_COMPILER = 0x8DFA;

	/** Shader binary formats */
	final public static int GL_SHADER_BINARY_FORMATS = 0x8DF8;
	final public static int GL_NUM_SHADER_BINARY_FORMATS = 0x8DF9;

	/** {@link GL20#glGetString GetString} */
	final public static int GL_SHADING_LANGUAGE_VERSION = 0x8B8C;

	/** Data types
	 * <p>
	 * {@link GL20#glVertexAttribPointer VertexAttribPointer} */
	final public static int GL_FIXED = 0x140C;
	/**
	 * Component types for glVertexAttribPointer and index types for glDrawElements. GL_FIXED is
	 * 16.16 fixed point. Core ES 2.0 accepts only unsigned byte or unsigned short indices.
	 */
	final public static int GL_BYTE = 0x1400;
	final public static int GL_SHORT = 0x1402;
	final public static int GL_UNSIGNED_SHORT = 0x1403;
	final public static int GL_INT = 0x1404;
	final public static int GL_UNSIGNED_INT = 0x1405;
	final public static int GL_FLOAT = 0x1406;

	/** Pixel formats */
	final public static int GL_DEPTH_COMPONENT = 0x1902;
	/**
	 * Formats for glTexImage2D; GL_RGB and GL_RGBA are declared further down.
	 */
	final public static int GL_ALPHA = 0x1906;
	final public static int GL_LUMINANCE = 0x1909;
	final public static int GL_LUMINANCE_ALPHA = 0x190A;

	/** Pixel types */
	final public static int GL_UNSIGNED_SHORT_4_4_4_4 = 0x8033;
	/**
	 * Each of these packs one pixel into a single 16-bit short: for example 5_6_5 stores 5 bits of
	 * red, 6 of green and 5 of blue, 5+6+5 = 16, so the pixel data must be short-sized, not
	 * byte-per-channel.
	 */
	final public static int GL_UNSIGNED_SHORT_5_5_5_1 = 0x8034;
	final public static int GL_UNSIGNED_SHORT_5_6_5 = 0x8363;

	/** GetShaderPrecisionFormat */
	final public static int GL_HIGH_FLOAT = 0x8DF2;
	/**
	 * Precision qualifiers whose range and precision the driver reports separately for each shader
	 * type.
	 */
	final public static int GL_MEDIUM_FLOAT = 0x8DF1;
	final public static int GL_LOW_FLOAT = 0x8DF0;
	final public static int GL_HIGH_INT = 0x8DF5;
	final public static int GL_MEDIUM_INT = 0x8DF4;
	final public static int GL_LOW_INT = 0x8DF3;

	/** Framebuffer object. */
	final public static int GL_FRAMEBUFFER = 0x8D40;
	/**
	 * Targets for glBindFramebuffer and glBindRenderbuffer; binding handle 0 to GL_FRAMEBUFFER
	 * returns drawing to the default window framebuffer.
	 */
	final public static int GL_RENDERBUFFER = 0x8D41;

	/**
	 * Internal formats accepted by glRenderbufferStorage for colour, depth and stencil
	 * renderbuffers.
	 */
	final public static int GL_RGBA4 = 0x8056;
	final public static int GL_RGB5_A1 = 0x8057;
	final public static int GL_RGB565 = 0x8D62;
	final public static int GL_DEPTH_COMPONENT16 = 0x81A5;
	final public static int GL_STENCIL_INDEX = 0x1901;
	final public static int GL_STENCIL_INDEX8 = 0x8D48;
	final public static int GL_RENDERBUFFER_WIDTH = 0x8D42;
	final public static int GL_RENDERBUFFER_HEIGHT = 0x8D43;
	final public static int GL_RENDERBUFFER_INTERNAL_FORMAT = 0x8D44;
	final public static int GL_RENDERBUFFER_RED_SIZE = 0x8D50;
	final public static int GL_RENDERBUFFER_GREEN_SIZE = 0x8D51;
	final public static int GL_RENDERBUFFER_BLUE_SIZE = 0x8D52;
	final public static int GL_RENDERBUFFER_ALPHA_SIZE = 0x8D53;
	final public static int GL_RENDERBUFFER_DEPTH_SIZE = 0x8D54;
	final public static int GL_RENDERBUFFER_STENCIL_SIZE = 0x8D55;
	final public static int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE = 0x8CD0;
	final public static int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME = 0x8CD1;
	final public static int GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_LEVEL = 0x8CD2;
	final public static int GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_CUBE_MAP_FACE = 0x8CD3;
	/**
	 * Attachment points for glFramebufferTexture2D and glFramebufferRenderbuffer; core ES 2.0 has
	 * only the one colour attachment.
	 */
	final public static int GL_COLOR_ATTACHMENT0 = 0x8CE0;
	final public static int GL_DEPTH_ATTACHMENT = 0x8D00;
	final public static int GL_STENCIL_ATTACHMENT = 0x8D20;
	final public static int GL_NONE = 0;
	/**
	 * glCheckFramebufferStatus returns GL_FRAMEBUFFER_COMPLETE or one of the incomplete or
	 * unsupported codes that follow; drawing is valid only when it is complete.
	 */
	final public static int GL_FRAMEBUFFER_COMPLETE = 0x8CD5;
	final public static int GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT = 0x8CD6;
	final public static int GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT = 0x8CD7;
	final public static int GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS = 0x8CD9;
	final public static int GL_FRAMEBUFFER_UNSUPPORTED = 0x8CDD;
	final public static int GL_FRAMEBUFFER_BINDING = 0x8CA6;
	final public static int GL_RENDERBUFFER_BINDING = 0x8CA7;
	final public static int GL_MAX_RENDERBUFFER_SIZE = 0x84E8;
	/**
	 * Error glGetError reports after drawing to or reading from a framebuffer that is not
	 * complete.
	 */
	final public static int GL_INVALID_FRAMEBUFFER_OPERATION = 0x0506;

	/** {@link GL20#glPixelStorei PixelStorei} */
	final public static int GL_UNPACK_ALIGNMENT = 0x0CF5;
	/**
	 * Row alignment in bytes for uploads and reads, 4 by default: a 3-pixel RGB row is 9 bytes and
	 * is padded to 12 under alignment 4, so tightly packed data needs an alignment of 1.
	 */
	final public static int GL_PACK_ALIGNMENT = 0x0D05;

	/** GetIntegerv */
	final public static int GL_MAX_TEXTURE_SIZE = 0x0D33;
	/**
	 * Names of state values that the driver reports; each names one value, such as a size, bit
	 * depth or current setting.
	 */
	final public static int GL_MAX_VIEWPORT_DIMS = 0x0D3A;
	final public static int GL_SUBPIXEL_BITS = 0x0D50;
	final public static int GL_RED_BITS = 0x0D52;
	final public static int GL_GREEN_BITS = 0x0D53;
	final public static int GL_BLUE_BITS = 0x0D54;
	final public static int GL_ALPHA_BITS = 0x0D55;
	final public static int GL_DEPTH_BITS = 0x0D56;
	final public static int GL_STENCIL_BITS = 0x0D57;
	final public static int GL_POLYGON_OFFSET_UNITS = 0x2A00;
	/**
	 * Also a capability for glEnable: the offset set by glPolygonOffset applies only while it is
	 * enabled.
	 */
	final public static int GL_POLYGON_OFFSET_FILL = 0x8037;
	final public static int GL_POLYGON_OFFSET_FACTOR = 0x8038;
	final public static int GL_TEXTURE_BINDING_2D = 0x8069;
	final public static int GL_ARRAY_BUFFER_BINDING = 0x8894;
	final public static int GL_ELEMENT_ARRAY_BUFFER_BINDING = 0x8895;
	final public static int GL_LINE_WIDTH = 0x0B21;
	final public static int GL_CULL_FACE_MODE = 0x0B45;
	final public static int GL_FRONT_FACE = 0x0B46;
	final public static int GL_DEPTH_RANGE = 0x0B70;
	final public static int GL_DEPTH_WRITEMASK = 0x0B72;
	final public static int GL_DEPTH_CLEAR_VALUE = 0x0B73;
	final public static int GL_DEPTH_FUNC = 0x0B74;
	final public static int GL_STENCIL_CLEAR_VALUE = 0x0B91;
	final public static int GL_STENCIL_FUNC = 0x0B92;
	final public static int GL_STENCIL_FAIL = 0x0B94;
	final public static int GL_STENCIL_PASS_DEPTH_FAIL = 0x0B95;
	final public static int GL_STENCIL_PASS_DEPTH_PASS = 0x0B96;
	final public static int GL_STENCIL_REF = 0x0B97;
	final public static int GL_STENCIL_VALUE_MASK = 0x0B93;
	final public static int GL_STENCIL_WRITEMASK = 0x0B98;
	/**
	 * Back-face stencil state, which the separate stencil calls set when given GL_BACK; the plain
	 * stencil calls set front and back together.
	 */
	final public static int GL_STENCIL_BACK_FUNC = 0x8800;
	final public static int GL_STENCIL_BACK_FAIL = 0x8801;
	final public static int GL_STENCIL_BACK_PASS_DEPTH_FAIL = 0x8802;
	final public static int GL_STENCIL_BACK_PASS_DEPTH_PASS = 0x8803;
	final public static int GL_STENCIL_BACK_REF = 0x8CA3;
	final public static int GL_STENCIL_BACK_VALUE_MASK = 0x8CA4;
	final public static int GL_STENCIL_BACK_WRITEMASK = 0x8CA5;
	final public static int GL_VIEWPORT = 0x0BA2;
	final public static int GL_SCISSOR_BOX = 0x0C10;
	final public static int GL_COLOR_CLEAR_VALUE = 0x0C22;
	final public static int GL_COLOR_WRITEMASK = 0x0C23;
	final public static int GL_SAMPLE_BUFFERS = 0x80A8;
	final public static int GL_SAMPLES = 0x80A9;
	final public static int GL_SAMPLE_COVERAGE_VALUE = 0x80AA;
	final public static int GL_SAMPLE_COVERAGE_INVERT = 0x80AB;
	final public static int GL_IMPLEMENTATION_COLOR_READ_TYPE = 0x8B9A;
	final public static int GL_IMPLEMENTATION_COLOR_READ_FORMAT = 0x8B9B;

	/** GetFloatv */
	final public static int GL_ALIASED_POINT_SIZE_RANGE = 0x846D;
	/**
	 * Each of these names a range reported as two floats, minimum then maximum; glLineWidth values
	 * outside the line range are clamped.
	 */
	final public static int GL_ALIASED_LINE_WIDTH_RANGE = 0x846E;

	/** {@link GL20#glHint Hint} */
	final public static int GL_DONT_CARE = 0x1100;
	/**
	 * Modes for glHint; GL_GENERATE_MIPMAP_HINT is the target that steers glGenerateMipmap
	 * quality.
	 */
	final public static int GL_FASTEST = 0x1101;
	final public static int GL_NICEST = 0x1102;
	final public static int GL_GENERATE_MIPMAP_HINT = 0x8192;

	/** Shaders */
	final public static int GL_FRAGMENT_SHADER = 0x8B30;
	/**
	 * Shader types for glCreateShader, which returns 0 if creation fails.
	 */
	final public static int GL_VERTEX_SHADER = 0x8B31;
	final public static int GL_MAX_VERTEX_ATTRIBS = 0x8869;
	final public static int GL_MAX_VERTEX_UNIFORM_VECTORS = 0x8DFB;
	final public static int GL_MAX_VARYING_VECTORS = 0x8DFC;
	final public static int GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS = 0x8B4D;
	final public static int GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS = 0x8B4C;
	final public static int GL_MAX_TEXTURE_IMAGE_UNITS = 0x8872;
	final public static int GL_MAX_FRAGMENT_UNIFORM_VECTORS = 0x8DFD;
	final public static int GL_SHADER_TYPE = 0x8B4F;
	final public static int GL_DELETE_STATUS = 0x8B80;
	/**
	 * Status names: compile status after glCompileShader, link status after glLinkProgram,
	 * validate status after glValidateProgram. On a false status, glGetShaderInfoLog or
	 * glGetProgramInfoLog gives the driver's message.
	 */
	final public static int GL_COMPILE_STATUS = 0x8B81;
	final public static int GL_LINK_STATUS = 0x8B82;
	final public static int GL_VALIDATE_STATUS = 0x8B83;
	final public static int GL_INFO_LOG_LENGTH = 0x8B84;
	final public static int GL_ATTACHED_SHADERS = 0x8B85;
	final public static int GL_ACTIVE_UNIFORMS = 0x8B86;
	final public static int GL_ACTIVE_UNIFORM_MAX_LENGTH = 0x8B87;
	final public static int GL_SHADER_SOURCE_LENGTH = 0x8B88;
	final public static int GL_ACTIVE_ATTRIBUTES = 0x8B89;
	final public static int GL_ACTIVE_ATTRIBUTE_MAX_LENGTH = 0x8B8A;
	final public static int GL_CURRENT_PROGRAM = 0x8B8D;

	/** Uniform types */
	final public static int GL_FLOAT_VEC2 = 0x8B50;
	/**
	 * Types the driver reports for active uniforms and attributes; GL_FLOAT_MAT4 matches the data
	 * glUniformMatrix4fv expects.
	 */
	final public static int GL_FLOAT_VEC3 = 0x8B51;
	final public static int GL_FLOAT_VEC4 = 0x8B52;
	final public static int GL_INT_VEC2 = 0x8B53;
	final public static int GL_INT_VEC3 = 0x8B54;
	final public static int GL_INT_VEC4 = 0x8B55;
	final public static int GL_BOOL = 0x8B56;
	final public static int GL_BOOL_VEC2 = 0x8B57;
	final public static int GL_BOOL_VEC3 = 0x8B58;
	final public static int GL_BOOL_VEC4 = 0x8B59;
	final public static int GL_FLOAT_MAT2 = 0x8B5A;
	final public static int GL_FLOAT_MAT3 = 0x8B5B;
	final public static int GL_FLOAT_MAT4 = 0x8B5C;
	final public static int GL_SAMPLER_2D = 0x8B5E;
	final public static int GL_SAMPLER_CUBE = 0x8B60;

	/** Vertex arrays */
	final public static int GL_VERTEX_ATTRIB_ARRAY_ENABLED = 0x8622;
	/**
	 * Names of the per-attribute array state, as set by glVertexAttribPointer and the enable and
	 * disable calls.
	 */
	final public static int GL_VERTEX_ATTRIB_ARRAY_SIZE = 0x8623;
	final public static int GL_VERTEX_ATTRIB_ARRAY_STRIDE = 0x8624;
	final public static int GL_VERTEX_ATTRIB_ARRAY_TYPE = 0x8625;
	final public static int GL_VERTEX_ATTRIB_ARRAY_NORMALIZED = 0x886A;
	final public static int GL_VERTEX_ATTRIB_ARRAY_POINTER = 0x8645;
	final public static int GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING = 0x889F;

	/** Stencil and depth functions */
	final public static int GL_NEVER = 0x0200;
	/**
	 * Comparison functions for glDepthFunc and the stencil functions: with GL_LESS a fragment
	 * passes only when its depth is below the stored value.
	 */
	final public static int GL_LESS = 0x0201;
	final public static int GL_EQUAL = 0x0202;
	final public static int GL_LEQUAL = 0x0203;
	final public static int GL_GREATER = 0x0204;
	final public static int GL_NOTEQUAL = 0x0205;
	final public static int GL_GEQUAL = 0x0206;
	final public static int GL_ALWAYS = 0x0207;

	/** Stencil operations */
	final public static int GL_KEEP = 0x1E00;
	/**
	 * Stencil actions: GL_INCR clamps at the largest value, so with 8 stencil bits 255 stays 255,
	 * while GL_INCR_WRAP turns 255 into 0.
	 */
	final public static int GL_REPLACE = 0x1E01;
	final public static int GL_INCR = 0x1E02;
	final public static int GL_DECR = 0x1E03;
	final public static int GL_INVERT = 0x150A;
	final public static int GL_INCR_WRAP = 0x8507;
	final public static int GL_DECR_WRAP = 0x8508;

	/******************************************************************************
	 * Errors.
	 ******************************************************************************/

	final public static int GL_NO_ERROR = 0;
	/**
	 * glGetError returns one recorded error and clears it, so call it in a loop until GL_NO_ERROR
	 * to drain every pending error.
	 */
	final public static int GL_INVALID_ENUM = 0x0500;
	final public static int GL_INVALID_VALUE = 0x0501;
	final public static int GL_INVALID_OPERATION = 0x0502;
	final public static int GL_OUT_OF_MEMORY = 0x0505;

	/******************************************************************************
	 * Binding state.
	 ******************************************************************************/

	final public static int GL_ACTIVE_TEXTURE = 0x84E0;
	/**
	 * Unit names are consecutive, so unit i is GL_TEXTURE0 + i: for example 0x84C0 + 5 = 0x84C5 =
	 * GL_TEXTURE5. A sampler uniform takes the plain index 5 through glUniform1i, not this enum.
	 * The usable count is bounded by GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, not by the 32 names
	 * here.
	 */
	final public static int GL_TEXTURE0 = 0x84C0;
	final public static int GL_TEXTURE1 = 0x84C1;
	final public static int GL_TEXTURE2 = 0x84C2;
	final public static int GL_TEXTURE3 = 0x84C3;
	final public static int GL_TEXTURE4 = 0x84C4;
	final public static int GL_TEXTURE5 = 0x84C5;
	final public static int GL_TEXTURE6 = 0x84C6;
	final public static int GL_TEXTURE7 = 0x84C7;
	final public static int GL_TEXTURE8 = 0x84C8;
	final public static int GL_TEXTURE9 = 0x84C9;
	final public static int GL_TEXTURE10 = 0x84CA;
	final public static int GL_TEXTURE11 = 0x84CB;
	final public static int GL_TEXTURE12 = 0x84CC;
	final public static int GL_TEXTURE13 = 0x84CD;
	final public static int GL_TEXTURE14 = 0x84CE;
	final public static int GL_TEXTURE15 = 0x84CF;
	final public static int GL_TEXTURE16 = 0x84D0;
	final public static int GL_TEXTURE17 = 0x84D1;
	final public static int GL_TEXTURE18 = 0x84D2;
	final public static int GL_TEXTURE19 = 0x84D3;
	final public static int GL_TEXTURE20 = 0x84D4;
	final public static int GL_TEXTURE21 = 0x84D5;
	final public static int GL_TEXTURE22 = 0x84D6;
	final public static int GL_TEXTURE23 = 0x84D7;
	final public static int GL_TEXTURE24 = 0x84D8;
	final public static int GL_TEXTURE25 = 0x84D9;
	final public static int GL_TEXTURE26 = 0x84DA;
	final public static int GL_TEXTURE27 = 0x84DB;
	final public static int GL_TEXTURE28 = 0x84DC;
	final public static int GL_TEXTURE29 = 0x84DD;
	final public static int GL_TEXTURE30 = 0x84DE;
	final public static int GL_TEXTURE31 = 0x84DF;

	/******************************************************************************
	 * Texture types.
	 ******************************************************************************/

	final public static int GL_TEXTURE = 0x1702;
	final public static int GL_TEXTURE_2D = 0x0DE1;
	final public static int GL_TEXTURE_CUBE_MAP = 0x8513;
	final public static int GL_TEXTURE_BINDING_CUBE_MAP = 0x8514;
	/**
	 * Cube faces are consecutive, so face i (0 to 5) is GL_TEXTURE_CUBE_MAP_POSITIVE_X + i: for
	 * example 0x8515 + 3 = 0x8518 = GL_TEXTURE_CUBE_MAP_NEGATIVE_Y.
	 */
	final public static int GL_TEXTURE_CUBE_MAP_POSITIVE_X = 0x8515;
	final public static int GL_TEXTURE_CUBE_MAP_NEGATIVE_X = 0x8516;
	final public static int GL_TEXTURE_CUBE_MAP_POSITIVE_Y = 0x8517;
	final public static int GL_TEXTURE_CUBE_MAP_NEGATIVE_Y = 0x8518;
	final public static int GL_TEXTURE_CUBE_MAP_POSITIVE_Z = 0x8519;
	final public static int GL_TEXTURE_CUBE_MAP_NEGATIVE_Z = 0x851A;
	final public static int GL_MAX_CUBE_MAP_TEXTURE_SIZE = 0x851C;

	/******************************************************************************
	 * Texture mapping and parameters.
	 ******************************************************************************/

	final public static int GL_NEAREST_MIPMAP_NEAREST = 0x2700;
	/**
	 * Mipmap filters are valid only for the minification filter, and they need every mip level,
	 * for instance from glGenerateMipmap, or the texture samples as incomplete.
	 */
	final public static int GL_NEAREST_MIPMAP_LINEAR = 0x2702;
	/**
	 * In core ES 2.0, a texture whose sides are not powers of two must use GL_CLAMP_TO_EDGE and no
	 * mipmap filter.
	 */
	final public static int GL_CLAMP_TO_EDGE = 0x812F;
	final public static int GL_MIRRORED_REPEAT = 0x8370;
	
	
	void glBlendEquation(int mode);
	void glBlendEquationSeparate(int modeRGB, int modeAlpha);
	/**
	 * Sets separate factors for the colour channels and for alpha, whereas glBlendFunc applies one
	 * pair to all four channels.
	 */
	void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha);
	void glAttachShader(int program, int shader);
	/**
	 * Takes effect only at the next glLinkProgram, so bind attribute locations before linking.
	 */
	void glBindAttribLocation(int program, int index, String name);
	/**
	 * Binding buffer 0 detaches any buffer from the target.
	 */
	void glBindBuffer(int target, int buffer);
	void glBindFramebuffer(int target, int framebuffer);
	void glBindRenderbuffer(int target, int renderbuffer);
	void glBlendColor(float red, float green, float blue, float alpha);
	void glCompileShader(int shader);
	/**
	 * Returns 0 if the program cannot be created.
	 */
	int glCreateProgram();
	int glCreateShader(int type);
	void glDeleteProgram(int program);
	void glDeleteShader(int shader);
	void glDetachShader(int program, int shader);
	void glDisableVertexAttribArray(int index);
	/**
	 * An attribute reads per-vertex data from glVertexAttribPointer only while its array is
	 * enabled; while disabled, the constant set by glVertexAttrib*f is used for every vertex.
	 */
	void glEnableVertexAttribArray(int index);
	void glStencilMaskSeparate(int face, int mask);
	void glStencilOpSeparate(int face, int fail, int zfail, int zpass);
	int glCheckFramebufferStatus(int target);
	void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);
	void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);
	void glSampleCoverage(float value, boolean invert);
	void glStencilFuncSeparate(int face, int func, int ref, int mask);
	/**
	 * Overload of glShaderSource that takes bytes instead of a String; how the bytes are read is
	 * up to the implementation.
	 */
	void glShaderSource(int shader, byte[] source);
	void glUniform1f(int location, float x);
	/**
	 * Every glUniform call writes to the program made current by glUseProgram, so call that first;
	 * a location of -1 is ignored without error. Sampler uniforms are set with glUniform1i using a
	 * unit index.
	 */
	void glUniform1i(int location, int x);
	void glUniform2f(int location, float x, float y);
	void glUniform2i(int location, int x, int y);
	void glUniform3f(int location, float x, float y, float z);
	void glUniform3i(int location, int x, int y, int z);
	void glUniform4f(int location, float x, float y, float z, float w);
	void glUniform4i(int location, int x, int y, int z, int w);
	void glUseProgram(int program);
	/**
	 * Only records the result; read GL_VALIDATE_STATUS and the program info log to learn the
	 * outcome.
	 */
	void glValidateProgram(int program);
	void glVertexAttrib1f(int index, float x);
	void glVertexAttrib2f(int index, float x, float y);
	void glVertexAttrib3f(int index, float x, float y, float z);
	void glVertexAttrib4f(int index, float x, float y, float z, float w);
	/**
	 * size is 1 to 4 components, and a stride of 0 means tightly packed. While an array buffer is
	 * bound, pointer is a byte offset. For example, interleaved float xyz position plus uv gives a
	 * stride of 20 bytes and a uv offset of 12.
	 */
	void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, long pointer);
	boolean glIsBuffer(int buffer);
	boolean glIsEnabled(int capability);
	boolean glIsFramebuffer(int framebuffer);
	boolean glIsProgram(int program);
	boolean glIsRenderbuffer(int renderbuffer);
	boolean glIsShader(int shader);
	boolean glIsTexture(int texture);
	/**
	 * Builds every smaller level from level 0 of the texture currently bound to the target.
	 */
	void glGenerateMipmap(int target);
	int glGetAttribLocation(int program, String name);
	/**
	 * Returns -1 when the name is not an active attribute or uniform in the linked program,
	 * including one the compiler dropped as unused.
	 */
	int glGetUniformLocation(int program, String name);
	String glGetProgramInfoLog(int program);
	void glLinkProgram(int program);
	void glReleaseShaderCompiler();
	void glRenderbufferStorage(int target, int internalformat, int width, int height);
	/**
	 * Redeclares the GLCommon method with the same signature. count is the number of indices, not
	 * primitives: two triangles in GL_TRIANGLES mode need 6.
	 */
	@Override
	void glDrawElements(int mode, int count, int type, long indices);
	/**
	 * In ES 2.0, transpose must be false, so matrices must already be column-major.
	 */
	void glUniformMatrix4fv(int location, int count, boolean transpose, long value);
	void glShaderSource(int shader, String source);
	String glGetShaderInfoLog(int shader);
	/**
	 * Integer form of the texture parameter call; GLCommon declares only the float form.
	 */
	void glTexParameteri(int target, int pname, int param);

	static final int GL_DST_ALPHA		= 0x0304;
	/**
	 * Some blend factors are written in decimal: 775 is 0x0307 and 773 is 0x0305. The radix does
	 * not change the value.
	 */
	static final int GL_ONE_MINUS_DST_COLOR = 775;

	static final int GL_TEXTURE_WRAP_T = 0x2803;
	static final int GL_TEXTURE_WRAP_S = 0x2802;
	/**
	 * n vertices give n-2 triangles as a strip or fan but n/3 as a list: with 6 vertices that is 4
	 * triangles versus 2.
	 */
	static final int GL_TRIANGLE_FAN = 0x0006;
	static final int GL_TRIANGLE_STRIP = 0x0005;
	static final int GL_TRIANGLES = 0x0004;
	static final int GL_UNSIGNED_BYTE  = 0x1401;
	static final int GL_STATIC_DRAW = 0x88E4;
	/**
	 * Target for vertex data buffers; GL_STATIC_DRAW is a usage hint for data uploaded once and
	 * drawn many times.
	 */
	static final int GL_ARRAY_BUFFER = 0x8892;
	/**
	 * Like the other mipmap filters, valid only for GL_TEXTURE_MIN_FILTER; the magnification
	 * filter accepts only GL_NEAREST or GL_LINEAR.
	 */
	static final int GL_LINEAR_MIPMAP_LINEAR = 0x2703;
	static final int GL_LINEAR_MIPMAP_NEAREST = 0x2701;
	static final int GL_ONE_MINUS_DST_ALPHA =773;
	static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	static final int GL_REPEAT = 0x2901;
	static final int GL_LINEAR = 0x2601;
	static final int GL_NEAREST = 0x2600;
	static final int GL_ONE_MINUS_SRC_COLOR = 0x0301;
	static final int GL_ONE = 0x0001;
	static final int GL_BLEND = 0x0BE2;
	static final int GL_ZERO = 0;
	/**
	 * 770 is 0x0302. Paired with GL_ONE_MINUS_SRC_ALPHA it gives ordinary alpha blending.
	 */
	static final int GL_SRC_ALPHA = 770;
	
	static final int GL_TEXTURE_MAG_FILTER = 0x2800;
	static final int GL_TEXTURE_MIN_FILTER = 0x2801;

	static final int GL_RGB = 0x1907;
	/**
	 * In ES 2.0, glTexImage2D requires the internal format to equal the pixel format, for example
	 * GL_RGBA for both.
	 */
	static final int GL_RGBA = 0x1908;
	
}
