// Stand-in (part of the plain host in stubs/): Blaze3D's RenderPipeline, named only (the GUI stand-in draws with java.awt).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
