// Stand-in for the SVGA animation player (com.opensource.svgaplayer, served only by JitPack): a parsed animation, empty here.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
