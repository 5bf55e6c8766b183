package com.quanelix.office.officex.drawing.parse;

public interface LocationalFunctions 
{
}
