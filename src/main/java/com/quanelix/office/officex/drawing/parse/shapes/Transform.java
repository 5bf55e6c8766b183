package com.quanelix.office.officex.drawing.parse.shapes;

public class Transform 
{
}
